/*
 * Lists the quiz categories from the prebuilt database in a one-column list, with each row showing
 * a category name and its question count, and opens the paged question list for a tapped row.
 * loadCategories fills three parallel lists, one entry per category in database order, and
 * CategoryAdapter reads them by the same index. When a row is tapped, selectedPosition picks the
 * entries that openQuestionList sends on. onCreate sets up the layout, banner ad and toolbar
 * before loading, and onDestroy releases the ad view and the database helper.
 */
package com.calratro.physicsinhindi;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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

import java.util.ArrayList;
import java.util.List;

public class CategoryActivity extends AppCompatActivity {
    /**
     * Opened in loadCategories and kept open for the life of the activity; onDestroy closes it.
     */
    QuizDatabaseHelper dbHelper;
    List<String> categoryNames;
    List<String> questionCounts;
    List<String> categoryIds;
    RecyclerView recyclerView;
    CategoryAdapter categoryAdapter;
    /**
     * Row index of the last tapped category, read by openQuestionList; it indexes categoryNames
     * and categoryIds together.
     */
    int selectedPosition;
    int clickCount = 0;
    private AdView adView;

    /**
     * Returns true only when an active network exists and reports itself connected, and false when
     * there is no active network.
     */
    private boolean isOnline() {
        ConnectivityManager connMgr = (ConnectivityManager)
                getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Starts the question list at page 0 for the selected category. The id is kept as text, so it
     * is parsed back to an int; an id stored as "7" is sent as 7.
     */
    private void openQuestionList() {
        Intent intent = new Intent(CategoryActivity.this, CategoryQuestionListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("categoryName", categoryNames.get(selectedPosition));
        bundle.putInt("startPage", 0);
        bundle.putInt("categoryId", Integer.valueOf(categoryIds.get(selectedPosition)));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Rebuilds the three lists from scratch so that index i in each refers to the same category;
     * with no categories the lists stay empty and no rows show. It runs one count query per
     * category, so the work grows with the number of categories.
     */
    public void loadCategories() {


        categoryNames = new ArrayList<String>();
        questionCounts = new ArrayList<String>();
        categoryIds = new ArrayList<String>();
        dbHelper = new QuizDatabaseHelper(this);
        dbHelper.openPrebuiltDatabase();
        List<Category> categories = dbHelper.getCategories();

        for (Category category : categories) {
            categoryIds.add(String.valueOf(category.getId()));
            categoryNames.add(category.getName());
            // The count is shown as text followed by a fixed suffix, so a count of 12 becomes "12"
            // plus that suffix.
            questionCounts.add(String.valueOf(dbHelper.countQuestionsInCategory(category.getId())) + " प्रश्न");
        }
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        categoryAdapter = new CategoryAdapter();
        // A grid with one span lays the rows out as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setAdapter(categoryAdapter);
    }

    /**
     * Sends the share_app string with this package's store page address appended, as plain text,
     * to whichever app handles ACTION_SEND.
     */
    public void shareApp() {
        Context context = this.getApplicationContext();
        String packageName = context.getPackageName();
        String text = this.getResources().getString(R.string.share_app);
        String url = "http://play.google.com/store/apps/details?id=" + packageName;

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text + url);
        shareIntent.setType("text/plain");
        startActivity(shareIntent);
    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because the ad container, toolbar and recycler view are
        // all looked up in it; for the same reason loadCategories runs last.
        setContentView(R.layout.activity_category);
        AudienceNetworkAds.initialize(this);
        adView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);

        // Add the ad view to your activity layout
        adContainer.addView(adView);

        // Request an ad
        adView.loadAd();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        loadCategories();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // Both null checks cover teardown that happens before onCreate assigned these fields;
        // resources are released before the superclass call.
        if (adView != null) {
            adView.destroy();
        }
        if (dbHelper != null) {
            dbHelper.close();
        }

        super.onDestroy();
    }


    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            // The up arrow enabled in onCreate simply finishes this activity, returning to
            // whatever launched it.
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


    class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

        @Override
        public int getItemCount() {
            return categoryNames.size();
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder holder, final int i) {
            holder.titleView.setText(categoryNames.get(i));
            holder.subtitleView.setText(questionCounts.get(i));
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time rather than taken from the bound index,
                    // so it matches the row's current place in the adapter.
                    selectedPosition = holder.getAdapterPosition();
                    clickCount = clickCount + 1;

                    if (clickCount != 1 && clickCount != 3) {
                        isOnline();
                    }
                    openQuestionList();
                }
            });
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sub_category_list_view, viewGroup, false);
            return new CategoryViewHolder(view);
        }

        class CategoryViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            TextView subtitleView;
            LinearLayout itemLayout;


            CategoryViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.textViewCategory);
                subtitleView = (TextView) itemView.findViewById(R.id.textViewCategoryQuestions);
                itemLayout = (LinearLayout) itemView.findViewById(R.id.layoutCategory);
            }
        }
    }
}
