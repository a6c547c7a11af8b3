/*
 * Binds a list of Character entities to RecyclerView rows, showing each name, race plus classes,
 * and an optional image read from a stored content URI. The fragment hands over the list through
 * setCharacters and registers a CharListFragment.ItemClickListener. Row taps and the options
 * button forward the bound character and its position to that listener. Until a list arrives, the
 * adapter reports zero items and binds nothing.
 */
package com.rallador.grimorio5e.characters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallador.grimorio5e.R;
import com.rallador.grimorio5e.data.Entity.Character;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.List;

public class CharListAdapter extends RecyclerView.Adapter<CharListAdapter.CharViewHolder> {

    private final LayoutInflater mInflater;
    /**
     * Null until setCharacters is first called. The list is assigned as given, so the adapter
     * reads whatever that same list object holds at bind time.
     */
    private List<Character> mCharacters;
    private CharListFragment.ItemClickListener itemClickListener;
    /**
     * Time of the last accepted row tap, in elapsedRealtime milliseconds. It is shared by every
     * row, so a tap on one row also blocks a tap on another row within the guard window.
     */
    private long mLastClickTime = 0;
    /**
     * Used to reach the content resolver when opening a character's image URI.
     */
    private final Context context;

    /**
     * Caches the row's views and the character bound last. The click listeners read that field
     * when tapped, so they act on the row's latest binding.
     */
    class CharViewHolder extends RecyclerView.ViewHolder {
        private final TextView charName;
        private final TextView raceClass;
        private final ImageView moreOptions;
        private final ImageView charImage;
        private Character character;

        private CharViewHolder(View itemView) {
            super(itemView);
            charName = itemView.findViewById(R.id.charName);
            raceClass = itemView.findViewById(R.id.charRaceClass);
            moreOptions = itemView.findViewById(R.id.moreOptionsButton);
            charImage = itemView.findViewById(R.id.charImage);
        }
    }

    CharListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public CharListAdapter.CharViewHolder onCreateViewHolder(ViewGroup parent,
                                                             int viewType) {
        View itemView = mInflater.inflate(R.layout.item_lista_char, parent, false);
        return new CharListAdapter.CharViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final CharListAdapter.CharViewHolder holder, final int position) {
        // Binding is skipped when there is no list or it is empty. getItemCount reports 0 in those
        // cases, so normally no row is requested.
        if (mCharacters != null) {
            if (mCharacters.size() != 0) {
                holder.character = mCharacters.get(position);
                // Names over 25 characters drop to 20sp so they fit the row; others get the
                // layout's 24sp back, as the row may have shown a long name before.
                if (holder.character.getNome().length() > 25) {
                    holder.charName.setTextSize(20);
                } else holder.charName.setTextSize(24);
                holder.charName.setText(holder.character.getNome());
                holder.raceClass.setText(holder.character.getRaca() + " " + holder.character.getClassesString());
                // An image is shown only for a non-null, non-empty URI. Both the failure path and
                // the no-URI path set the view to GONE, so a recycled row does not keep a visible
                // picture from its previous binding.
                if (holder.character.getImageUri() != null && !holder.character.getImageUri().equals("")) {
                    try {
                        // The image is opened and decoded on the calling thread on every bind,
                        // with no caching between binds.
                        Bitmap bMap = getBitmapFromUri(Uri.parse(holder.character.getImageUri()));
                        holder.charImage.setImageBitmap(bMap);
                        holder.charImage.setVisibility(View.VISIBLE);
                    } catch (IOException e) {
                        e.printStackTrace();
                        holder.charImage.setVisibility(View.GONE);
                    }
                } else {
                    holder.charImage.setVisibility(View.GONE);
                }

                // Both listeners capture position as it was at bind time. The fragment uses that
                // value for its free-tier limits.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ignore repeated taps within one second
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                            return;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(holder.character, position);
                        }
                    }
                });
                // Unlike the row tap, the options button has no tap guard. It passes the options
                // view itself so the popup can anchor to it.
                holder.moreOptions.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onOptionsClick(holder.character, holder.moreOptions, position);
                        }
                    }
                });

            }
        }
    }

    /**
     * The listener is held by this adapter alone, so a destroyed fragment is not kept alive through it.
     */
    void setOnItemClickListener(CharListFragment.ItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Stores the list, then queues notifyDataSetChanged on the looper of the calling thread.
     * Thread.run is called directly, so the runnable executes synchronously here, and only
     * handler.post defers the refresh to a later message on that looper.
     */
    void setCharacters(List<Character> characters) {
        mCharacters = characters;
        Handler handler = new Handler();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            }
        });
        thread.run();

    }

    /**
     * Opens the URI read-only through the content resolver and decodes the whole image. A missing
     * URI makes openFileDescriptor throw FileNotFoundException, an IOException that the caller
     * handles by hiding the image. decodeFileDescriptor returns null when the data cannot be
     * decoded.
     */
    private Bitmap getBitmapFromUri(Uri uri) throws IOException {
        ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
        Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
        parcelFileDescriptor.close();
        return image;
    }

    @Override
    public int getItemCount() {
        if (mCharacters != null)
            return mCharacters.size();
        else return 0;
    }
}
