package com.altedex.esign.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altedex.esign.AppTest;
import com.altedex.esign.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class HomeTest extends AppTest {

    @Test
    public void listShowsDocumentsAndEmptyMessage() throws Exception {
        MainActivity empty = start(MainActivity.class, null);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.emptyView).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.lay_action).getVisibility());

        document("Lease", Color.RED, Color.BLUE);
        MainActivity main = start(MainActivity.class, null);
        RecyclerView list = main.findViewById(R.id.noteGroup_rv);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("Lease", ((TextView) row.findViewById(R.id.noteName_tv)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.emptyView).getVisibility());
    }
}
