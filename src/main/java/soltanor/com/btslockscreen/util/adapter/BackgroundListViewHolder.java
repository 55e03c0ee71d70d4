/*
 * Row for one background thumbnail; tapping the image saves this row's bgName as the chosen
 * background and has the adapter rebind every row, which moves the marker.
 */
package soltanor.com.btslockscreen.util.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import soltanor.com.btslockscreen.R;
import soltanor.com.btslockscreen.util.SharedPref;

class BackgroundListViewHolder extends RecyclerView.ViewHolder {
    String bgName;
    ImageView imageView;
    ImageView ivSelected;

    BackgroundListViewHolder(Context context, BackgroundListAdapter adapter, View view) {
        super(view);
        // This is a separate SharedPref from the adapter's; the two agree only through the stored
        // values.
        SharedPref sharedPref = new SharedPref(context);

        imageView = view.findViewById(R.id.imageView);
        ivSelected = view.findViewById(R.id.ivSelected);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bgName is read when the click happens, so it reflects the latest bind of this
                // reused holder.
                sharedPref.setBgSelected(bgName);
                // Every row is rebound because the holder doesn't know which row was marked
                // before.
                adapter.notifyDataSetChanged();
            }
        });
    }
}
