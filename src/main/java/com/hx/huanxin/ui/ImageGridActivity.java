/*
 * Lets the user pick a video file and hands its path and length back to the caller. initData scans
 * the shared Movies and DCIM folders and the app's external and internal file folders a few levels
 * deep. It keeps files whose names end in a known video extension, sorts them newest first and
 * wraps each in a VideoEntity with its size and duration. The inner adapter shows one text row per
 * entry. Tapping a row either refuses a file over MAX_SIZE with a toast or returns "path" and
 * "dur" as the result and finishes.
 */
package com.hx.huanxin.ui;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elretec.base.CBaseActivity;
import com.hx.huanxin.R;
import com.hx.huanxin.domain.VideoEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 选择视频：列出 Movies、DCIM 和本应用目录下的视频文件，
 * 选中后返回 "path"（文件路径）和 "dur"（时长，秒）
 */
public class ImageGridActivity extends CBaseActivity {

    /** 可发送的视频最大 10M */
    private static final long MAX_SIZE = 10 * 1024 * 1024;
    /** 目录向下查找的层数 */
    private static final int MAX_DEPTH = 4;
    /**
     * Matched against the lower-cased name with endsWith, so "Clip.MP4" counts as a video.
     */
    private static final String[] VIDEO_EXTS = {".mp4", ".3gp", ".mkv", ".mov", ".avi", ".webm", ".m4v"};

    /**
     * Shared by the click listener and VideoAdapter, so a row position is an index into this list;
     * initData replaces its contents and then calls notifyDataSetChanged.
     */
    private final List<VideoEntity> videos = new ArrayList<>();
    private ListView listView;
    private TextView emptyView;
    private VideoAdapter adapter;

    @Override
    protected int getContentView() {
        return R.layout.em_image_grid_activity;
    }

    @Override
    protected void setView() {
        setHeadText("选择视频");
        listView = findViewById(R.id.listView);
        emptyView = findViewById(R.id.empty_view);
        adapter = new VideoAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VideoEntity video = videos.get(position);
                // Uses the size stored by findVideos, so any file over 10,485,760 bytes is refused
                // here.
                if (video.size > MAX_SIZE) {
                    Toast.makeText(context, "暂不支持大于10M的视频！", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent data = new Intent();
                data.putExtra("path", video.filePath);
                // Whole seconds from durationOf, or 0 when the length could not be read.
                data.putExtra("dur", video.duration);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    public void initData() {
        // Clearing first keeps a second call from listing every video twice.
        videos.clear();
        videos.addAll(findVideos());
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** 查找视频，新的在前 */
    private List<VideoEntity> findVideos() {
        List<File> dirs = new ArrayList<>();
        // Any of these four roots may be null, for example getExternalFilesDir when external
        // storage is unavailable; collect returns at once for null or non-folder entries.
        dirs.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES));
        dirs.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        dirs.add(getExternalFilesDir(null));
        dirs.add(getFilesDir());
        List<File> files = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (File dir : dirs) {
            collect(dir, 0, files, seen);
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // The arguments are swapped so later modification times come first, e.g. a file at
                // 2000 sorts before one at 1000.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        List<VideoEntity> list = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            VideoEntity video = new VideoEntity();
            // The index after sorting, so it matches the row position in the list.
            video.ID = i;
            video.filePath = file.getAbsolutePath();
            video.title = file.getName();
            // length() is a long; capping it first keeps the int cast from wrapping, e.g.
            // 3,000,000,000 becomes 2,147,483,647.
            video.size = (int) Math.min(Integer.MAX_VALUE, file.length());
            video.duration = durationOf(file);
            list.add(video);
        }
        return list;
    }

    private void collect(File dir, int depth, List<File> out, Set<String> seen) {
        // Each root starts at depth 0, so folders down to four levels below a root are still
        // listed and a fifth level returns here.
        if (dir == null || !dir.isDirectory() || depth > MAX_DEPTH) {
            return;
        }
        File[] children = dir.listFiles();
        // listFiles gives null when the folder cannot be read, which ends this branch.
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, depth + 1, out, seen);
            } else if (isVideo(child) && seen.add(child.getAbsolutePath())) {
                // seen.add in the condition both records the path and is false for one already
                // listed, so a file reached twice is added once.
                out.add(child);
            }
        }
    }

    private static boolean isVideo(File file) {
        String name = file.getName().toLowerCase(Locale.ROOT);
        for (String ext : VIDEO_EXTS) {
            if (name.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    /** 视频时长（秒），读不出时为 0 */
    private static int durationOf(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration key holds milliseconds as text; integer division drops the rest, e.g.
            // "65432" becomes 65.
            return ms == null ? 0 : (int) (Long.parseLong(ms) / 1000);
        } catch (RuntimeException e) {
            // Unreadable files make setDataSource throw and non-numeric text makes parseLong
            // throw; both give 0.
            return 0;
        } finally {
            try {
                // Runs on every path so the retriever's resources are freed; a failure here is
                // swallowed so it cannot replace the returned value.
                retriever.release();
            } catch (Exception e) {
                // ignore
            }
        }
    }

    private class VideoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return videos.size();
        }

        @Override
        public VideoEntity getItem(int position) {
            return videos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) convertView;
            if (view == null) {
                view = new TextView(context);
                // 12 dp converted with the screen density, e.g. 36 px at density 3.
                int pad = (int) (12 * getResources().getDisplayMetrics().density);
                view.setPadding(pad, pad, pad, pad);
                view.setTextSize(15);
            }
            VideoEntity video = getItem(position);
            // Name, seconds and megabytes to one decimal, e.g. 5,242,880 bytes prints as "5.0M".
            view.setText(String.format(Locale.CHINA, "%s  %d秒  %.1fM", video.title, video.duration,
                    video.size / 1024f / 1024f));
            return view;
        }
    }
}
