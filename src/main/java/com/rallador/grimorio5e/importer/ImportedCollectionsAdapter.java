/*
 * Feeds a RecyclerView with imported spell collections, each row showing the collection name, its
 * spell count and a delete icon. The list arrives through setCollections and the delete callback
 * through setOnItemClickListener. A tap on the icon passes the row's collection name to that
 * callback.
 */
package com.rallador.grimorio5e.importer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rallador.grimorio5e.R;

import java.util.List;

public class ImportedCollectionsAdapter extends RecyclerView.Adapter<ImportedCollectionsAdapter.ImportedCollectionsViewHolder> {

    private final LayoutInflater mInflater;
    /**
     * Static, so every instance of the adapter shares it. Setting it on one replaces it for all,
     * and it stays set until replaced.
     */
    private static ImporterActivity.ItemClickListener itemClickListener;
    private List<ImporterActivity.ImportedCollection> mImportedCollections;

    ImportedCollectionsAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ImportedCollectionsViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                            int viewType) {
        View mItemView = mInflater.inflate(R.layout.item_lista_fonte_importada, parent, false);
        return new ImportedCollectionsViewHolder(mItemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ImportedCollectionsViewHolder holder, int position) {

        if (mImportedCollections != null) {
            if (mImportedCollections.size() != 0) {

                // The holder keeps the bound collection, so the click listener reads the holder's
                // current collection at click time.
                holder.importedCollection = mImportedCollections.get(position);

                holder.collectionName.setText(holder.importedCollection.getNome());
                // For a collection of 12 spells the text reads "+ 12 magias".
                holder.collectionSize.setText(String.format("+ %d magias", holder.importedCollection.getSize()));

                holder.deleteImport.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Taps made before a listener is set do nothing.
                        if (itemClickListener != null) {
                            itemClickListener.onItemDelete(holder.importedCollection.getNome());

                        }
                    }
                });

            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound until setCollections supplies one.
        if (mImportedCollections != null)
            return mImportedCollections.size();
        else return 0;
    }

    static class ImportedCollectionsViewHolder extends RecyclerView.ViewHolder {
        private final TextView collectionName;
        private final TextView collectionSize;
        private final ImageView deleteImport;
        private ImporterActivity.ImportedCollection importedCollection;

        public ImportedCollectionsViewHolder(View itemView) {
            super(itemView);

            collectionName = itemView.findViewById(R.id.nameCollection);
            collectionSize = itemView.findViewById(R.id.sizeCollection);
            deleteImport = itemView.findViewById(R.id.delete_import);

        }

    }

    void setOnItemClickListener(ImporterActivity.ItemClickListener itemClickListener) {
        ImportedCollectionsAdapter.itemClickListener = itemClickListener;
    }

    /**
     * The list is kept as given, and notifyDataSetChanged redraws every row.
     */
    void setCollections(List<ImporterActivity.ImportedCollection> importedCollections) {
        mImportedCollections = importedCollections;
        notifyDataSetChanged();
    }

}
