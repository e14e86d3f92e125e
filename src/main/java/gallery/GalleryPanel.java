/*
 * Top-bar folder picker for the gallery. The label shows controller.folderName(). A tap builds a
 * new ListView popup from "All" plus the controller's folders. A choice writes the row index
 * straight into controller.position, because row 0 is "All" and row n is folder n-1, the same
 * numbering the controller uses. After a choice the label, the popup and the grid are updated in
 * turn.
 */
package gallery;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

import video.mp3converter.trimmercutter.R;
import video.mp3converter.trimmercutter.selectvideo.VidOpenGallery;

/**
 * Shows the chosen folder's name in the top panel. Tapping the panel opens a popup of "All" and
 * the folders; choosing one sets the controller's position and refreshes the grid.
 */
public class GalleryPanel implements View.OnClickListener, AdapterView.OnItemClickListener {
    public final VidOpenGallery activity;
    public final View topPanel;
    public final ExecutorHolder executor;
    public final GalleryController controller;
    public final TextView folderName;
    public PopupWindow popup;

    public GalleryPanel(VidOpenGallery activity, View topPanel, ExecutorHolder executor, GalleryController controller) {
        this.activity = activity;
        this.topPanel = topPanel;
        this.executor = executor;
        this.controller = controller;
        this.folderName = topPanel.findViewById(R.id.gallery_folder_name);
        topPanel.setOnClickListener(this);
        // position starts at 0, so the label reads "All" even before any videos are loaded.
        refresh();
    }

    public void refresh() {
        folderName.setText(controller.folderName());
    }

    @Override
    public void onClick(View view) {
        ArrayList<String> names = new ArrayList<>();
        names.add("All");
        // The folders are copied when the popup opens, so a reload does not change a popup that is
        // already open.
        names.addAll(controller.folders);
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, R.layout.gallery_folder_row, names));
        list.setOnItemClickListener(this);
        // Being focusable and given a background, the popup closes on a touch outside it or on
        // Back.
        popup = new PopupWindow(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popup.showAsDropDown(topPanel);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        controller.position = position;
        refresh();
        popup.dismiss();
        // The adapter reads the new position through controller.items(), so position must be set
        // before this call.
        activity.adapter.refresh();
    }
}
