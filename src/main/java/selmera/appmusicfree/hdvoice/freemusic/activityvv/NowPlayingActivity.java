/*
 * Lists PlayService.songs through an anonymous SongAdapter that tints the row at
 * PlayService.currentPosition and sends taps to PlayService.instance.playAt. A receiver for the
 * play_song broadcast rebinds every row, so the tint follows currentPosition. It is registered in
 * onCreate and removed in onDestroy.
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

import selmera.appmusicfree.hdvoice.freemusic.R;
import selmera.appmusicfree.hdvoice.freemusic.adapter.SongAdapter;
import selmera.appmusicfree.hdvoice.freemusic.controllervv.PlayService;
import selmera.appmusicfree.hdvoice.freemusic.model.Song;
import selmera.appmusicfree.hdvoice.freemusic.util.AppUtils;

/**
 * The play queue with the current song marked; a tap plays that song of the queue. The mark moves
 * whenever another song plays.
 */
public class NowPlayingActivity extends AppCompatActivity {
    RecyclerView queueList;
    BroadcastReceiver playReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_now_playing);
        AppUtils.setStatusBarColor(this, R.color.status_bar);
        AppUtils.applyTheme(findViewById(R.id.lnBackground), this);
        queueList = findViewById(R.id.rvList);
        queueList.setLayoutManager(new LinearLayoutManager(this));
        queueList.setAdapter(new SongAdapter(PlayService.songs, this) {
            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                // Background 0 clears the tint, which matters because a recycled row may still
                // carry blue from the previously current song.
                holder.itemView.setBackgroundResource(position == PlayService.currentPosition ? R.color.blue : 0);
            }

            @Override
            protected void onSongClick(int position, Song song) {
                // With no service instance the tap does nothing; position works as a queue index
                // because the adapter is built on PlayService.songs.
                if (PlayService.instance != null) {
                    PlayService.instance.playAt(position);
                }
            }
        });
        playReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A full refresh rather than two rows, since the previously marked position is not
                // kept here.
                queueList.getAdapter().notifyDataSetChanged();
            }
        };
        registerReceiver(playReceiver, new IntentFilter("chicken.egg.music.mp3.play_song"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(playReceiver);
    }
}
