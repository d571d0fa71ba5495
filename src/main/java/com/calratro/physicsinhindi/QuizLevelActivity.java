/*
 * Lists 30 quiz levels, unlocks them according to how many entries the database reports as passed,
 * and starts the quiz screen for a tapped unlocked level. onCreate reads the category name for the
 * title, queries the database once, and builds three parallel lists (number, title, lock state)
 * indexed by row position. LevelAdapter binds rows from those lists. Unlocked rows get an arrow
 * and a listener that stores the row as selectedLevel and calls startQuiz; locked rows only show a
 * toast. The activity also hosts a banner ad and a share menu item, and onDestroy releases the ad
 * and the database.
 */
package com.calratro.physicsinhindi;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;

import java.util.ArrayList;
import java.util.List;

public class QuizLevelActivity extends AppCompatActivity {

    /**
     * Parallel lists: index i holds level i+1's number as text, its title, and its "UnLock" or
     * "Lock" state. The adapter and startQuiz both index them by row position.
     */
    List<String> levelNumbers;
    List<String> levelTitles;
    List<String> lockStates;
    RecyclerView recyclerView;
    LevelAdapter adapter;
    QuizDatabaseHelper database;
    /**
     * The 0-based row position of the last tapped unlocked level; startQuiz turns it into a level
     * number through levelNumbers.
     */
    int selectedLevel;
    private AdView adView;

    private boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    public QuizLevelActivity() {
        levelNumbers = new ArrayList<>();
        lockStates = new ArrayList<>();
        levelTitles = new ArrayList<>();
    }

    /**
     * Counts taps on unlocked rows for the lifetime of this activity instance; nothing resets it.
     */
    int clickCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_quiz_level);

        // Facebook Start
        AudienceNetworkAds.initialize(this);

        adView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
        adContainer.addView(adView);

        adView.loadAd();
        // Facebook Ends

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The launching Intent must carry extras with categoryName. Only the title uses it; the
        // level list is built the same way for every category.
        Bundle bundle = getIntent().getExtras();
        String categoryName = bundle.getString("categoryName");
        setTitle(categoryName);

        database = new QuizDatabaseHelper(this);
        database.openPrebuiltDatabase();

        // Only the number of returned entries is used here, not their contents.
        List<String> passedLevels = database.getQuizLevels();

        // Levels run from 1 to 30, and level i is unlocked when i is at most one more than the
        // count of passed entries. For example, 4 entries unlock levels 1 to 5 and lock 6 to 30,
        // and an empty list still unlocks level 1.
        for (int i = 1; i <= 30; i++) {
            levelNumbers.add(String.valueOf(i));
            levelTitles.add("लेवल " + i);
            if (passedLevels.size() + 1 >= i) {
                lockStates.add("UnLock");
            } else {
                lockStates.add("Lock");
            }
        }

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        adapter = new LevelAdapter();
        // A grid with one column lays the rows out like a vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        if (database != null) {
            database.close();
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_share) {
            shareApp();
            return true;
        } else if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the share_app text followed by the Play Store link for this package. Unlike the
     * practice screen, it fires the send intent directly without a chooser.
     */
    public void shareApp() {
        String packageName = getApplicationContext().getPackageName();
        String text = getResources().getString(R.string.share_app);
        String link = "http://play.google.com/store/apps/details?id=" + packageName;

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text + link);
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    class LevelAdapter extends RecyclerView.Adapter<LevelAdapter.LevelViewHolder> {

        @Override
        public int getItemCount() {
            return levelTitles.size();
        }

        /**
         * Returning the position gives each row its own view type, so a recycled view is only ever
         * reused at the same position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public void onBindViewHolder(final LevelViewHolder holder, final int position) {

            // The click listener is replaced on every bind, so a row always acts on its current
            // lock state.
            holder.titleView.setText(levelTitles.get(position));

            if (lockStates.get(position).equals("UnLock")) {
                holder.arrowIcon.setImageDrawable(android.support.v4.content.ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_arrow_forward_black_24dp));
                holder.levelLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The holder's adapter position is read when the click happens and stored
                        // before startQuiz uses it.
                        QuizLevelActivity.this.selectedLevel = holder.getAdapterPosition();
                        clickCount++;
                        // the first and third clicks skip the network check
                        if (clickCount != 1 && clickCount != 3) {
                            isNetworkConnected();
                        }
                        startQuiz();

                    }
                });
            } else {
                holder.levelLayout.setOnClickListener(new LockedClickListener());
            }

        }

        @Override
        public LevelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
            // attachToRoot is false because RecyclerView attaches the item view itself; parent is
            // still passed so the row's layout params apply.
            View itemView = mInflater.inflate(R.layout.quiz_level_list_view, parent, false);
            return new LevelViewHolder(itemView);
        }

        class LevelViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            LinearLayout levelLayout;
            ImageView arrowIcon;

            LevelViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.textViewCategory);
                levelLayout = (LinearLayout) itemView.findViewById(R.id.layoutCategory);
                arrowIcon = (ImageView) itemView.findViewById(R.id.imageView);
            }
        }

        /**
         * Shared by all locked rows. A tap only shows a toast and never changes selectedLevel.
         */
        class LockedClickListener implements View.OnClickListener {
            @Override
            public void onClick(View view) {
                Toast.makeText(QuizLevelActivity.this, "You have not unlocked this level.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Passes the level both as a title string and as an int, e.g. selectedLevel 2 gives "Game
     * Level - 3" and quiz_level 3. The quiz page is stacked on top, so Back returns to this list.
     */
    private void startQuiz() {
        Intent intent = new Intent(QuizLevelActivity.this, QuizPageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("quiz_title", "Game Level - " + levelNumbers.get(selectedLevel));
        bundle.putInt("quiz_level", Integer.valueOf(levelNumbers.get(selectedLevel)));
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
