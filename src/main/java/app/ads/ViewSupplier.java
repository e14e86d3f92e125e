package app.ads;

// Supplies an ad's view on demand.
public interface ViewSupplier {
    Object getView();
}
