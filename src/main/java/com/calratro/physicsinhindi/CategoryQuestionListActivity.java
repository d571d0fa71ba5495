/*
 * Shows one page of up to 20 questions from a category, numbered downward from the category's
 * total, with previous and next arrows for paging. loadQuestions reads the category id, name and
 * zero-based page from the launching intent. It counts the category's questions to size the page
 * list, loads the current page's rows into parallel lists, and sets up the range label, the arrows
 * and the list. Paging does not reload in place: each arrow finishes this activity and starts a
 * new one for the adjacent page. Tapping a row passes the page and the row position to the
 * single-question view.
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
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;

import java.util.ArrayList;
import java.util.List;

public class CategoryQuestionListActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    QuestionAdapter questionAdapter;
    QuizDatabaseHelper dbHelper;
    String categoryName;
    int categoryId;
    /**
     * Position of the tapped row within the current page, not within the whole category.
     */
    int selectedQuestion;
    /**
     * Holds one entry per page, "1" through the page count; only its size is used, as the number
     * of pages.
     */
    List<String> pageNumbers = new ArrayList<String>();
    /**
     * Parallel lists with questionIds and questionTypes: index i in each describes the same row of
     * the current page.
     */
    List<String> questionTexts = new ArrayList<String>();
    List<String> questionTypes = new ArrayList<String>();
    List<String> questionIds = new ArrayList<String>();
    /**
     * Zero-based page index, taken from the startPage extra.
     */
    int currentPage;
    /**
     * Rows per page; it sets the page count, the row offset and the numbering.
     */
    int pageSize = 20;
    int totalQuestions;
    TextView currentPageLabel;
    ImageView previousButton;
    ImageView nextButton;
    Animation fadeInAnimation;
    int clickCount = 0;
    private AdView adView;

    private boolean isOnline() {
        ConnectivityManager connMgr = (ConnectivityManager)
                getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Hands the category, page and page-relative row index to the question view; the
     * totalQuestions extra carries pageSize here, not the category count.
     */
    private void openQuestionView() {
        Intent intent = new Intent(this, CategoryWiseQuestionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("categoryName", categoryName);
        bundle.putInt("startPage", currentPage);
        bundle.putInt("categoryId", categoryId);
        bundle.putInt("totalQuestions", pageSize);
        bundle.putInt("questionView", selectedQuestion);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Reads the categoryId, categoryName and startPage extras, which both CategoryActivity and the
     * paging listeners supply.
     */
    public void loadQuestions() {
        dbHelper = new QuizDatabaseHelper(this);
        dbHelper.openPrebuiltDatabase();

        Bundle b = getIntent().getExtras();
        categoryId = b.getInt("categoryId");
        categoryName = b.getString("categoryName");
        currentPage = b.getInt("startPage");

        setTitle(categoryName);

        totalQuestions = dbHelper.countQuestionsInCategory(categoryId);
        // Dividing as a double and taking the ceiling counts a partial last page: 45 questions at
        // 20 per page give ceil(2.25) = 3 pages, and zero questions give zero pages.
        int pageCount = (int) Math.ceil(totalQuestions / (double) pageSize);
        for (int i = 1; i <= pageCount; i++) {
            pageNumbers.add(String.valueOf(i));
        }
        // The footer is hidden when there is at most one page.
        if (pageNumbers.size() <= 1) {
            LinearLayout footer = (LinearLayout) findViewById(R.id.layoutFooter);
            footer.setVisibility(View.GONE);
        }

        // Only the rows of currentPage are loaded, and their count drives both the range label and
        // the adapter.
        List<Question> questions = dbHelper.getQuestionsByCategoryPage(categoryId, currentPage, pageSize);
        for (Question question : questions) {
            questionTexts.add(question.getQuestionText());
            questionIds.add(String.valueOf(question.getQuestionId()));
            questionTypes.add(String.valueOf(question.getDifficulty()));
        }

        currentPageLabel = (TextView) findViewById(R.id.textViewCurrentQuestion);
        previousButton = (ImageView) findViewById(R.id.imageViewPrevious);
        previousButton.setOnClickListener(new PreviousPageListener());
        nextButton = (ImageView) findViewById(R.id.imageViewNext);
        nextButton.setOnClickListener(new NextPageListener());

        String currentPageDisplay = "";
        // The upper bound counts the rows loaded on this page, for example 1-7 when only 7 exist,
        // and page 2 of a category with 45 questions shows 41-45.
        if (currentPage == 0) {
            currentPageDisplay = "1-" + questionIds.size();
        } else {
            currentPageDisplay = (currentPage * pageSize + 1) + "-" + (questionIds.size() + currentPage * pageSize);
        }

        currentPageLabel.setText(currentPageDisplay);
        // Page 0 has no previous page, so its arrow is made invisible but keeps its space in the
        // footer.
        if (currentPage == 0) {
            previousButton.setVisibility(View.INVISIBLE);
        }

        // The next arrow is hidden on the last page; with 45 questions that is currentPage 2,
        // where the size 3 equals 2 + 1.
        if (pageNumbers.size() == currentPage + 1) {
            nextButton.setVisibility(View.INVISIBLE);
        }

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        questionAdapter = new QuestionAdapter();
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setAdapter(questionAdapter);
    }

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
        // The layout must be set first, since the ad container, toolbar and every view used by
        // loadQuestions are looked up in it.
        setContentView(R.layout.activity_category_question_list);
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

        loadQuestions();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // Both null checks cover teardown that happens before onCreate assigned these fields.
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

    class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.QuestionViewHolder> {

        @Override
        public int getItemCount() {
            // The row count is the number of questions loaded for this page only.
            return questionIds.size();
        }

        @Override
        public void onBindViewHolder(QuestionViewHolder holder, int i) {

            // The bound index is replaced by the holder's adapter position before it is used to
            // index questionTexts.
            i = holder.getAdapterPosition();
            int startID = 0;
            if (currentPage == 0) {
                startID = 0;
            } else {
                // Offset of this page's first row within the category; for page 0 the
                // multiplication would also give 0.
                startID = pageSize * currentPage;
            }

            // Numbers run downward from the total: with 45 questions, row 0 of page 1 is 45 - (20
            // + 0) = 25, and row 4 is 21.
            String questionNumber = String.valueOf(totalQuestions - (startID + i));
            holder.numberView.setText("Q");

            // The number is bolded through HTML, and the question text is parsed as HTML too, so
            // markup stored with a question is rendered.
            holder.titleView.setText(Html.fromHtml("<b>" + questionNumber + "</b>. " + questionTexts.get(i)));

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stores the tapped row's page-relative position for openQuestionView.
                    selectedQuestion = holder.getAdapterPosition();
                    clickCount = clickCount + 1;

                    if (clickCount != 1 && clickCount != 3) {
                        isOnline();
                    }
                    openQuestionView();
                }
            });
        }

        @Override
        public QuestionViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.category_question_list_view, viewGroup, false);
            return new QuestionViewHolder(view);
        }

        class QuestionViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            TextView numberView;
            LinearLayout itemLayout;


            QuestionViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.textViewCategory);
                numberView = (TextView) itemView.findViewById(R.id.textViewNumber);
                itemLayout = (LinearLayout) itemView.findViewById(R.id.layoutCategory);
            }
        }
    }

    /**
     * Moves one page forward by replacing this activity with a new instance for currentPage + 1.
     */
    class NextPageListener implements View.OnClickListener {
        public void onClick(View v) {
            fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
            nextButton.startAnimation(fadeInAnimation);
            // Does nothing on a single page or on the last page, the same condition that hides the
            // next arrow.
            if (pageNumbers.size() == 1 || pageNumbers.size() == currentPage + 1) {

            } else {
                Intent intent = new Intent(CategoryQuestionListActivity.this, CategoryQuestionListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("categoryName", categoryName);
                bundle.putInt("startPage", currentPage + 1);
                bundle.putInt("categoryId", categoryId);
                intent.putExtras(bundle);
                // Finishing before starting keeps a single list screen on the back stack, so back
                // returns to the category list rather than to the earlier page.
                finish();
                startActivity(intent);
            }
        }
    }

    /**
     * Moves one page back by replacing this activity with a new instance for currentPage - 1.
     */
    class PreviousPageListener implements View.OnClickListener {
        public void onClick(View v) {
            fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
            previousButton.startAnimation(fadeInAnimation);
            // Does nothing on page 0 or when there is only one page.
            if (pageNumbers.size() == 1 || currentPage == 0) {

            } else {
                Intent intent = new Intent(CategoryQuestionListActivity.this, CategoryQuestionListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("categoryName", categoryName);
                // The page 0 case is excluded above, so the new index is never below 0.
                bundle.putInt("startPage", currentPage - 1);
                bundle.putInt("categoryId", categoryId);

                intent.putExtras(bundle);
                finish();
                startActivity(intent);
            }
        }
    }
}
