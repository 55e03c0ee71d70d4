/*
 * Shows every file name in the background asset folder as a RecyclerView row, loads each one as a
 * thumbnail through Glide, and marks the chosen one. The choice lives in SharedPref. Each bind
 * compares the row's name with the stored background, and holders write a new name on click and
 * then ask this adapter to rebind every row.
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

public class BackgroundListAdapter extends RecyclerView.Adapter<BackgroundListViewHolder> {
    private Context context;
    private String[] bgNames;
    private SharedPref sharedPref;

    public BackgroundListAdapter(Context context) throws IOException {
        this.context = context;
        // Names are read once, in the order AssetManager.list returns them, and the array is never
        // reassigned, so the item count stays fixed. If the folder can't be read, the IOException
        // escapes the constructor.
        bgNames = context.getAssets().list("background");
        sharedPref = new SharedPref(context);
    }

    @NonNull
    @Override
    public BackgroundListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_background, parent, false);
        return new BackgroundListViewHolder(context, this, view);
    }

    @Override
    public void onBindViewHolder(@NonNull BackgroundListViewHolder holder, int position) {
        // The name is stored on the holder so that its click listener saves the row it currently
        // shows, since holders are reused across positions.
        holder.bgName = bgNames[position];
        GlideApp.with(context)
                .load(Uri.parse("file:///android_asset/background/" + bgNames[position]))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(holder.imageView);
        // An empty stored name means nothing has been chosen yet, so row 0 is marked as the
        // default. With names {a, b}, a stored "" marks a, and a stored "b" marks only b. Both
        // branches set the visibility explicitly, because a reused holder may still show the
        // marker from its previous row.
        if (sharedPref.getBgSelected().equals("")) {
            if (position == 0)
                holder.ivSelected.setVisibility(View.VISIBLE);
            else
                holder.ivSelected.setVisibility(View.INVISIBLE);
        } else {
            if(bgNames[position].equals(sharedPref.getBgSelected()))
                holder.ivSelected.setVisibility(View.VISIBLE);
            else
                holder.ivSelected.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return bgNames.length;
    }
}
