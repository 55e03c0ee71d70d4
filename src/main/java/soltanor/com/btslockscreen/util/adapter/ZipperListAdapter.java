/*
 * Fills a RecyclerView with the file names found under the zipper_thumbnail asset folder, loading
 * each thumbnail with Glide and flagging the chosen zipper. The selection is read from SharedPref
 * during each bind. Holders overwrite it on click and make the adapter rebind all rows, so the
 * flag moves to the tapped item.
 */
package soltanor.com.btslockscreen.util.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.IOException;

import soltanor.com.btslockscreen.R;
import soltanor.com.btslockscreen.util.GlideApp;
import soltanor.com.btslockscreen.util.SharedPref;

public class ZipperListAdapter extends RecyclerView.Adapter<ZipperListViewHolder> {
    private Context context;
    private String[] zipperNames;
    private SharedPref sharedPref;

    public ZipperListAdapter(Context context) throws IOException {
        this.context = context;
        // Names are fetched once, in AssetManager.list order, and kept for the adapter's life. The
        // selection stored by holders is one of these thumbnail names, and a failed read is thrown
        // on as IOException.
        zipperNames = context.getAssets().list("zipper_thumbnail");
        sharedPref = new SharedPref(context);
    }

    @NonNull
    @Override
    public ZipperListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_zipper, parent, false);
        return new ZipperListViewHolder(context, this, view);
    }

    @Override
    public void onBindViewHolder(@NonNull ZipperListViewHolder holder, int position) {
        // Recorded on the holder so its click saves the zipper this recycled row is currently
        // showing.
        holder.zipperName = zipperNames[position];
        GlideApp.with(context)
                .load(Uri.parse("file:///android_asset/zipper_thumbnail/" + zipperNames[position]))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(holder.imageView);
        // A stored "" means no zipper has been picked, so the first row is flagged as the default.
        // With names {z1, z2}, a stored "" flags z1, and a stored "z2" flags only z2. Visibility
        // is set in every path because a reused holder could still carry the flag from an earlier
        // position.
        if (sharedPref.getZipperSelected().equals("")) {
            if (position == 0)
                holder.ivSelected.setVisibility(View.VISIBLE);
            else
                holder.ivSelected.setVisibility(View.INVISIBLE);
        } else {
            if(zipperNames[position].equals(sharedPref.getZipperSelected()))
                holder.ivSelected.setVisibility(View.VISIBLE);
            else
                holder.ivSelected.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return zipperNames.length;
    }
}
