/*
 * Shows one list screen that works at two levels, and which level depends on whether the launching
 * intent carries extras. onCreate sets up the banner and toolbar, then loadNotes opens the
 * prebuilt database, picks the title and rows, and attaches NotesAdapter, which reads the shared
 * items and categoryId fields. In category mode a row tap calls openNotes, which starts a fresh
 * copy of this same activity with that category's id and name. The database helper opened in
 * loadNotes is closed in onDestroy.
 */
package com.calratro.physicsinhindi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;

import java.util.List;

/**
 * Started without extras it lists the practice-notes categories. A tapped category starts this
 * screen again with its id and name, and that instance lists the category's notes, each name
 * with its text.
 */
public class PracticeNotesCategoryActivity extends AppCompatActivity {
    QuizDatabaseHelper dbHelper;
    List<Category> items;
    /**
     * 0 while the categories are listed, otherwise the category whose notes are shown.
     */
    int categoryId;
    RecyclerView recyclerView;
    NotesAdapter notesAdapter;
    private AdView adView;

    /**
     * Both extras are read back by loadNotes in the new instance, and their presence is what
     * switches that instance to note mode.
     */
    private void openNotes(Category category) {
        Intent intent = new Intent(this, PracticeNotesCategoryActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("categoryId", category.getId());
        bundle.putString("categoryName", category.getName());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Must run after setContentView, because it looks up the recycler view, and it fills items
     * before the adapter is attached so the first count never sees null.
     */
    public void loadNotes() {
        dbHelper = new QuizDatabaseHelper(this);
        dbHelper.openPrebuiltDatabase();
        Bundle bundle = getIntent().getExtras();
        // No extras at all means the top-level list; categoryId then keeps its default 0, which
        // the adapter reads as list mode.
        if (bundle == null) {
            setTitle("Practice Notes");
            items = dbHelper.getPracticeNotesCategories();
        } else {
            // The id is kept in a field, not a local, because the adapter checks it on every bind.
            categoryId = bundle.getInt("categoryId");
            setTitle(bundle.getString("categoryName"));
            items = dbHelper.getPracticeNotesSubCategoryDetails(categoryId);
        }
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        notesAdapter = new NotesAdapter();
        // A one-column grid gives a plain vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setAdapter(notesAdapter);
    }

    /**
     * Sends the share text from resources followed directly by this package's store link, with no
     * separator added here, to whichever app the user picks for plain text.
     */
    public void shareApp() {
        String packageName = getApplicationContext().getPackageName();
        String text = getResources().getString(R.string.share_app);
        String url = "http://play.google.com/store/apps/details?id=" + packageName;
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text + url);
        shareIntent.setType("text/plain");
        startActivity(shareIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice_notes_category);
        // The ad SDK is initialised before the banner is built, added to banner_container and
        // loaded.
        AudienceNetworkAds.initialize(this);
        adView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        loadNotes();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // The banner and the database helper are released before super.onDestroy; either may still
        // be null if onCreate stopped early.
        if (adView != null) {
            adView.destroy();
        }
        if (dbHelper != null) {
            dbHelper.close();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow only finishes this screen, returning to the previous level or
            // caller.
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_share:
                shareApp();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Category rows show the name only; note rows show the name with the note's text.
     */
    class NotesAdapter extends RecyclerView.Adapter<NotesAdapter.NotesViewHolder> {

        @Override
        public int getItemCount() {
            // Counts the list loaded in loadNotes.
            return items.size();
        }

        @Override
        public void onBindViewHolder(final NotesViewHolder holder, int position) {
            holder.titleView.setText(items.get(position).getName());
            // For categories getDescription returns null, which leaves the description view empty.
            holder.descriptionView.setText(items.get(position).getDescription());
            // Only top-level rows become clickable; note rows get no listener because notes have
            // no further level.
            if (categoryId == 0) {
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read at click time rather than taken from the bind call,
                        // so the row opened matches the holder's current place in the list.
                        openNotes(items.get(holder.getAdapterPosition()));
                    }
                });
            }
        }

        @Override
        public NotesViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sub_category_list_view, viewGroup, false);
            return new NotesViewHolder(view);
        }

        class NotesViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            TextView descriptionView;
            LinearLayout itemLayout;

            NotesViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.textViewCategory);
                descriptionView = (TextView) itemView.findViewById(R.id.textViewCategoryQuestions);
                itemLayout = (LinearLayout) itemView.findViewById(R.id.layoutCategory);
            }
        }
    }
}
