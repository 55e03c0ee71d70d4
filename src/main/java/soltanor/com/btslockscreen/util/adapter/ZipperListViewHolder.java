/*
 * Row for one zipper thumbnail; tapping it stores zipperName as the chosen zipper in SharedPref
 * and asks the adapter to rebind all rows so the flag shifts to this one.
 */
package soltanor.com.btslockscreen.util.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import soltanor.com.btslockscreen.R;
import soltanor.com.btslockscreen.util.SharedPref;

class ZipperListViewHolder extends RecyclerView.ViewHolder {
    String zipperName;
    ImageView imageView;
    ImageView ivSelected;

    ZipperListViewHolder(Context context, ZipperListAdapter adapter, View view) {
        super(view);
        // Separate from the adapter's SharedPref; the two stay in step only through the stored
        // value.
        SharedPref sharedPref = new SharedPref(context);

        imageView = view.findViewById(R.id.imageView);
        ivSelected = view.findViewById(R.id.ivSelected);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // zipperName is read at click time, so it reflects this holder's latest bind.
                sharedPref.setZipperSelected(zipperName);
                // A full rebind is used because the holder doesn't know which row was flagged
                // before.
                adapter.notifyDataSetChanged();
            }
        });
    }
}
