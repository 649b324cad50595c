package com.welsafen.softwaresolutions.thermal.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.WelsafenSketchApplication;
import com.welsafen.softwaresolutions.thermal.analytics.AnalyticsLogger;
import com.welsafen.softwaresolutions.thermal.entity.SketchBook;
import com.welsafen.softwaresolutions.thermal.view.adapters.SketchbooksMiniAdapter;
import com.welsafen.softwaresolutions.thermal.viewmodel.ChooseSketchbookViewModel;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Project picker. The caller passes the current project's id under EXTRA_SKETCHBOOK_ID, which is
 * shown checked; the tapped project comes back with result 723 under "extrasketchbook".
 */
@EActivity(R.layout.activity_choose_sketchbook)
public class ChooseSketchbookActivity extends AppCompatActivity {

    public static final String EXTRA_SKETCHBOOK_ID = "extrasketchbookid";
    public static final int RESULT_CODE_SKETCHBOOK_CHOSEN = 723;

    @Inject
    ChooseSketchbookViewModel chooseSketchbookViewModel;
    @Inject
    AnalyticsLogger analyticsLogger;

    @ViewById(R.id.container_sketchbooks)
    ListView sketchbooksList;

    SketchbooksMiniAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WelsafenSketchApplication.component().inject(this);
    }

    @AfterViews
    public void setupViews() {
        getSupportActionBar().setTitle(R.string.txt_choose_project);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        chooseSketchbookViewModel.setSelectedSketchbookId(getIntent().getIntExtra(EXTRA_SKETCHBOOK_ID, -1));
        chooseSketchbookViewModel.buildSketchItemsViewModel();
        adapter = new SketchbooksMiniAdapter(this, chooseSketchbookViewModel.getSketchbookItemViewModelList());
        sketchbooksList.setAdapter(adapter);
        sketchbooksList.setOnItemClickListener((parent, view, position, id) -> onSketchbookChosen(position));
    }

    void onSketchbookChosen(int position) {
        SketchBook sketchBook = chooseSketchbookViewModel.getSkechBookById(
                chooseSketchbookViewModel.getSketchbookItemViewModelList().get(position).getId());
        Intent data = new Intent();
        data.putExtra("extrasketchbook", sketchBook);
        setResult(RESULT_CODE_SKETCHBOOK_CHOSEN, data);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        analyticsLogger.logScreenView("Choose Project");
    }
}
