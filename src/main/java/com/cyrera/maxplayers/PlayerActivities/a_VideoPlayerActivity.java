/*
 * Plays one video picked from a list: the "video_info" bundle carries a serialized video list and
 * an index, the chosen video is recorded in play history, and its path is parsed into a URI for
 * the embedded player view. Without that bundle the intent's own data URI is played instead, and
 * no title is set.
 */
package com.cyrera.maxplayers.PlayerActivities;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.potyvideo.library.AndExoPlayerView;
import com.cyrera.maxplayers.PlayerUtils.PlayerHistoryUtility;
import com.cyrera.maxplayers.Playermodels.PlayerVideo;
import com.cyrera.maxplayers.R;

import java.util.ArrayList;
import java.util.List;

public class a_VideoPlayerActivity extends AppCompatActivity {
    private Uri mVideoUri;
    private String mVideoPath, mVideoTitle;
    private int videoIndex;
    private List<PlayerVideo> playerVideos = new ArrayList<>();
    TextView top_title;
    ImageView top_back;
    String videoplay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        initview();
    }

    public void initview() {

        // When present, the bundle must hold both "video_list" and "video_index"; the index
        // selects the entry that is recorded, titled and played.
        Bundle b = getIntent().getBundleExtra("video_info");
        if (b != null) {
            playerVideos = (List<PlayerVideo>) b.getSerializable("video_list");
            videoIndex = b.getInt("video_index");


            // The video is recorded in history before its path is checked, so an entry with an
            // empty path is still stored.
            PlayerHistoryUtility.addItem(a_VideoPlayerActivity.this, playerVideos.get(videoIndex));
            mVideoPath = playerVideos.get(videoIndex).getData();
            mVideoTitle = playerVideos.get(videoIndex).getTitle();
            if (mVideoPath != null && !mVideoPath.equals("")) {
                mVideoUri = Uri.parse(mVideoPath);
            } else {
                // finish() does not stop this method, so the return keeps the views from being
                // bound with a null URI.
                finish();
                return;
            }
        } else {
            // In this branch mVideoTitle is never assigned and stays null.
            mVideoUri = getIntent().getData();
        }

        top_title = findViewById(R.id.top_title);
        top_back = findViewById(R.id.top_back);

        top_title.setText(mVideoTitle);
        top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackPressed();
            }
        });

        AndExoPlayerView andExoPlayerView = findViewById(R.id.andExoPlayerView);
        // The player view takes its source as the URI's string form.
        andExoPlayerView.setSource(mVideoUri.toString());


    }


}
