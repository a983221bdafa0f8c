/*
 * Lists the user's saved handbook bookmarks for one book in a swipe list with a delete button. The
 * HandBookInfoEntity from the intent supplies the uid, vehicle type and folder used to query
 * HandBookDao, and an empty result shows the tip layout. Tapping an item writes its file name and
 * title into the entity and opens HandBookInfoActivity with CLEAR_TOP and SINGLE_TOP. Pressing
 * back returns the entity as a RESULT_OK result.
 */
package com.welreria.telematics.asapp;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.welreria.telematics.asapp.adapter.HandBookFavAdapter;
import com.welreria.telematics.asapp.app.LocationApplication;
import com.welreria.telematics.asapp.database.HandBookDao;
import com.welreria.telematics.asapp.entity.HandBookFav;
import com.welreria.telematics.asapp.entity.HandBookInfoEntity;
import com.welreria.telematics.asapp.util.AppUtils;

import java.util.List;

public class HandBookFavActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        HandBookFavAdapter.OnFavItemListener {

    private SwipeListView favListView;

    LinearLayout emptyTipLayout;
    HandBookFavAdapter favAdapter;
    HandBookInfoEntity infoEntity;

    private void createRootLayout() {
        Intent intent = getIntent();
        infoEntity = (HandBookInfoEntity) intent.getSerializableExtra("intent_info_data");
        if (infoEntity == null) {
            // finish() does not stop initContent, so initContent checks infoEntity before initViews.
            finish();
        }
    }

    private void initViews() {
        findViews();
        setupToolbar();
        setupSwipeList();
        loadFavorites();
    }

    private void findViews() {
        favListView = (SwipeListView) findViewById(R.id.handbook_fav_lv_list);
        emptyTipLayout = (LinearLayout) findViewById(R.id.handbook_fav_ll_tip);
    }

    private void setupToolbar() {
        ImageButton backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        backButton.setImageResource(R.drawable.bt_back_click);
        backButton.setOnClickListener(new HandBookFavBackListener(this));

        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.handbook_fav_title);
    }

    private void setupSwipeList() {
        // setOffsetLeft receives the screen width minus the delete-button dimension: a 1080px
        // screen and a 200px button give 880.
        float menuWidth = AppUtils.getScreenWidth(this)
                - getResources().getDimension(R.dimen.del_btn_width);
        favListView.setOffsetLeft(menuWidth);
        favListView.setSwipeListViewListener(new HandBookFavSwipeListener(this));
    }

    /**
     * Queries only favorites for this uid, vehicle type and folder, and builds a new adapter each
     * time it is called.
     */
    private void loadFavorites() {
        SQLiteDatabase db = LocationApplication.getDatabaseHelper(this)
                .getReadableDatabase();
        List<HandBookFav> favList = HandBookDao.getHandBookFavs(this, db,
                infoEntity.getUid(), infoEntity.getVehicleType(), infoEntity.getRootFolderName());
        favAdapter = new HandBookFavAdapter(this, favList, favListView);
        favAdapter.setOnFavItemListener(this);
        favListView.setAdapter(favAdapter);

        if (favAdapter.getCount() < 1) {
            emptyTipLayout.setVisibility(View.VISIBLE);
        } else {
            emptyTipLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_handbook_fav);
        createRootLayout();
        if (infoEntity != null) {
            initViews();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the adapter's current list, so it must match the rows that were
        // displayed.
        HandBookFav historyEntity = favAdapter.getFavList().get(position);
        infoEntity.setLastFileName(historyEntity.getFileName());
        infoEntity.setTitle(historyEntity.getTitle());

        Intent intent = new Intent(this, HandBookInfoActivity.class);
        intent.putExtra("intent_info_data", infoEntity);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    public void onFavDeleted(View view, HandBookFav historyEntity) {
        SQLiteDatabase db = LocationApplication.getDatabaseHelper(this)
                .getReadableDatabase();
        // Deletes the row by uid, vehicle type, the favorite's own part number and its file name.
        HandBookDao
                .deleteHandBookFavByFileName(this, db, infoEntity.getUid(),
                        infoEntity.getVehicleType(), historyEntity.getPartNum(),
                        historyEntity.getFileName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 with RESULT_OK reloads the list from the database.
        if (resultCode == RESULT_OK && requestCode == 0) {
            loadFavorites();
        }
    }

    @Override
    public void onBackPressed() {
        // Returns the entity, including any file name and title set by onItemClick, to the caller
        // before closing.
        Intent intent = new Intent();
        intent.putExtra("intent_info_data", infoEntity);
        setResult(RESULT_OK, intent);

        super.onBackPressed();
    }
}
