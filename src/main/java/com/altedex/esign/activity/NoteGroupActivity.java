/*
 * Lists the pages of the document passed in the intent as a two-column grid of thumbnails. Tapping
 * a page records its path and starts SignActivity for a result. When SignActivity reports a
 * signature, the thumbnail cache is cleared, the grid is redrawn and ShareActivity opens for that
 * page. selectedPath is saved in the instance state, so the result can still be matched to its
 * page after the activity is recreated.
 */
package com.altedex.esign.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altedex.esign.R;
import com.altedex.esign.activity.adapters.MultiSelector;
import com.altedex.esign.activity.adapters.SignPickerAdapter;
import com.altedex.esign.db.models.Note;
import com.altedex.esign.db.models.NoteGroup;
import com.altedex.esign.manager.ImageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

/**
 * Shows the pages of one document. A tapped page is opened for signing; a signed page goes on to
 * the share screen.
 */
public class NoteGroupActivity extends BaseActivity {

    /**
     * Request code matched in onActivityResult.
     */
    private static final int REQUEST_SIGN = 1001;

    private NoteGroup noteGroup;
    private SignPickerAdapter pageAdapter;
    /**
     * The page sent to SignActivity, kept for its result.
     */
    private String selectedPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_group);

        // Restores the page that was out for signing before the activity was recreated.
        if (savedInstanceState != null) {
            selectedPath = savedInstanceState.getString("path");
        }

        View toolBack = findViewById(R.id.tool_back);
        TextView txtTitle = findViewById(R.id.txt_title);
        RecyclerView noteRecyclerView = findViewById(R.id.note_rv);

        // The document extra is required here; its name becomes the title.
        noteGroup = Parcels.unwrap(getIntent().getParcelableExtra(NoteGroup.class.getSimpleName()));
        txtTitle.setText(noteGroup.name);

        toolBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Only the page paths reach the adapter; the grid keeps no link to the Note objects.
        List<String> paths = new ArrayList<>();
        for (Note note : noteGroup.getNotes()) {
            paths.add(note.path);
        }

        noteRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // The selector is only read when rows are bound. Nothing on this screen checks a page,
        // since the long-click callback is empty.
        pageAdapter = new SignPickerAdapter(this, paths, new MultiSelector(noteRecyclerView));
        pageAdapter.setCallback(new SignPickerAdapter.Callback() {
            @Override
            public void onItemClick(View view, int position, String path) {
                selectedPath = path;
                Intent intent = new Intent(NoteGroupActivity.this, SignActivity.class);
                intent.putExtra("image", Uri.fromFile(new File(path)).toString());
                intent.putExtra("path", path);
                startActivityForResult(intent, REQUEST_SIGN);
            }

            @Override
            public void onItemLongClick(View view, int position, String path) {

            }
        });
        noteRecyclerView.setAdapter(pageAdapter);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("path", selectedPath);
    }

    /**
     * SignActivity closes with onBackPressed, so the result code is always RESULT_CANCELED;
     * whether it saved is read from SignActivity.IS_SIGNED.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SIGN && SignActivity.IS_SIGNED) {
            // The page file was overwritten, so cached thumbnails of it are stale.
            ImageManager.instance.clear();
            // The paths don't change, so a redraw is enough to reload the rewritten images.
            pageAdapter.notifyDataSetChanged();

            Intent intent = new Intent(this, ShareActivity.class);
            // selectedPath, not the result intent, names the page to share.
            intent.putExtra(ShareActivity.class.getSimpleName(), selectedPath);
            startActivity(intent);
        }
    }
}
