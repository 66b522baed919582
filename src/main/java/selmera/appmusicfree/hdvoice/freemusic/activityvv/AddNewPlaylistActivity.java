/*
 * Builds or edits a playlist. When the edit_play_list extra names a playlist, onCreate loads its
 * stored songs into songs, and a receiver adds the songs that SelectSongActivity sends back. In
 * edit mode songs holds the old and new songs while addedSongs holds only the new ones, so save
 * can rename the stored playlist and insert just the additions. Save and delete both broadcast
 * update_playlist before finishing, so other screens can reload. The receiver lives from onCreate
 * to onDestroy, which keeps it listening while the picker screen is in front.
 */
package selmera.appmusicfree.hdvoice.freemusic.activityvv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import selmera.appmusicfree.hdvoice.freemusic.R;
import selmera.appmusicfree.hdvoice.freemusic.adapter.SongAdapter;
import selmera.appmusicfree.hdvoice.freemusic.database.PlaylistDatabase;
import selmera.appmusicfree.hdvoice.freemusic.model.PlaylistItem;
import selmera.appmusicfree.hdvoice.freemusic.model.Song;
import selmera.appmusicfree.hdvoice.freemusic.util.AppUtils;

import java.util.ArrayList;

/**
 * Makes a playlist from a name and songs picked in SelectSongActivity. With edit_play_list it
 * renames, extends or deletes that playlist instead.
 */
public class AddNewPlaylistActivity extends AppCompatActivity implements View.OnClickListener {
    EditText nameEdit;
    Button addSongsButton, saveButton, deleteButton;
    RecyclerView songList;
    /**
     * Null for a new playlist; otherwise the stored name, which delete and rename use as the key
     * even if the text field has since been changed.
     */
    String editName;
    final ArrayList<Song> songs = new ArrayList<>();
    /**
     * Only the songs picked during this visit; saving in edit mode inserts these rather than
     * songs, since the others are already stored under the playlist.
     */
    final ArrayList<Song> addedSongs = new ArrayList<>();
    BroadcastReceiver selectReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_playlist);
        AppUtils.setStatusBarColor(this, R.color.status_bar);
        AppUtils.applyTheme(findViewById(R.id.lnBackground), this);
        nameEdit = findViewById(R.id.edNamePlaylist);
        addSongsButton = findViewById(R.id.btAddSongPlaylist);
        saveButton = findViewById(R.id.btSavePlaylist);
        deleteButton = findViewById(R.id.btDeletePlaylist);
        songList = findViewById(R.id.rvList);
        songList.setLayoutManager(new LinearLayoutManager(this));
        addSongsButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        editName = getIntent().getStringExtra("edit_play_list");
        if (editName != null) {
            nameEdit.setText(editName);
            songs.addAll(AppUtils.getSongsByPlaylist(this, editName));
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }
        songList.setAdapter(new SongAdapter(songs, this));
        selectReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The same string serves as the broadcast action and the extra key; the extra
                // carries the list of picked songs.
                ArrayList<Song> picked = (ArrayList<Song>) intent.getSerializableExtra("chickenedd.select_song");
                songs.addAll(picked);
                addedSongs.addAll(picked);
                songList.getAdapter().notifyDataSetChanged();
            }
        };
        registerReceiver(selectReceiver, new IntentFilter("chickenedd.select_song"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btAddSongPlaylist:
                startActivity(new Intent(this, SelectSongActivity.class));
                break;
            case R.id.btSavePlaylist:
                save();
                break;
            case R.id.btDeletePlaylist:
                // Reached only in edit mode, because the button is gone otherwise, so editName is
                // not null here.
                new PlaylistDatabase(this).deleteByName(editName);
                sendBroadcast(new Intent("chicken.egg.music.mp3.update_playlist"));
                finish();
                break;
        }
    }

    private void save() {
        String name = nameEdit.getText().toString().trim();
        if (name.isEmpty()) {
            Toast.makeText(this, R.string.playlist_no_name, Toast.LENGTH_SHORT).show();
            return;
        }
        // In edit mode songs includes the stored songs, so a visit that picks nothing passes this
        // check and saving does only the rename.
        if (songs.isEmpty()) {
            Toast.makeText(this, R.string.playlist_no_song, Toast.LENGTH_SHORT).show();
            return;
        }
        PlaylistDatabase database = new PlaylistDatabase(this);
        if (editName != null) {
            database.renamePlaylist(editName, name);
        }
        // Every inserted row takes the new name: editing "Rock" to "Best" with two picks calls
        // renamePlaylist("Rock", "Best") and then inserts two items named "Best".
        for (Song song : editName != null ? addedSongs : songs) {
            database.insertSong(new PlaylistItem(name, System.currentTimeMillis(), song.getTitle(), song.getArtist(), song.getPath()));
        }
        sendBroadcast(new Intent("chicken.egg.music.mp3.update_playlist"));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        unregisterReceiver(selectReceiver);
    }
}
