/*
 * Lets the user pick songs from the device library and sends the picks as a
 * "chickenedd.select_song" broadcast. Each onResume reloads every song on a background task and
 * installs a fresh adapter. Done reads the selection from the static
 * SongListAdapter.selectedSongs, broadcasts it when it is non-empty, and finishes; Cancel and Back
 * only finish.
 */
package selmera.appmusicfree.hdvoice.freemusic.activityvv;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import selmera.appmusicfree.hdvoice.freemusic.R;
import selmera.appmusicfree.hdvoice.freemusic.adapter.SongListAdapter;
import selmera.appmusicfree.hdvoice.freemusic.model.Song;
import selmera.appmusicfree.hdvoice.freemusic.util.AppUtils;

import java.util.ArrayList;

public class SelectSongActivity extends AppCompatActivity implements View.OnClickListener {

    Button cancelButton, doneButton;
    RecyclerView songList;

    ArrayList<Song> songs;
    SongListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activit_select_song);
        AppUtils.setStatusBarColor(this, R.color.status_bar);

        initViews();
    }

    private void initViews() {
        cancelButton = findViewById(R.id.btCancelSelectSong);
        doneButton = findViewById(R.id.btDoneSelectSong);
        songList = findViewById(R.id.rvListSelectSong);
        songList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        songList.setLayoutManager(layoutManager);
        songList.setNestedScrollingEnabled(false);

        doneButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btCancelSelectSong:
                finish();
                break;
            case R.id.btDoneSelectSong:
                sendSelectedSongs();
                break;
        }
    }

    /**
     * A null or empty selection sends nothing, but the screen still closes.
     */
    private void sendSelectedSongs() {
        try {
            if (SongListAdapter.selectedSongs != null) {
                if (SongListAdapter.selectedSongs.size() > 0) {
                    Intent intent = new Intent("chickenedd.select_song");
                    intent.putExtra("chickenedd.select_song", SongListAdapter.selectedSongs);
                    sendBroadcast(intent);
                }
            }
            finish();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so songs added while the screen was in the background appear
        // when it returns.
        new LoadSongsTask().execute();
    }

    /**
     * doInBackground runs the song scan off the main thread, and onPostExecute runs on the UI
     * thread, where the list view may be updated.
     */
    public class LoadSongsTask extends AsyncTask<Void, Void, ArrayList<Song>> {
        @Override
        protected ArrayList<Song> doInBackground(Void... voids) {
            return AppUtils.getAllSongs(SelectSongActivity.this);
        }

        @Override
        protected void onPostExecute(ArrayList<Song> list) {
            super.onPostExecute(list);
            songs = list;
            // Each load builds a new adapter from the fresh list rather than updating the old one.
            adapter = new SongListAdapter(songs, SelectSongActivity.this);
            songList.setAdapter(adapter);
        }
    }
}
