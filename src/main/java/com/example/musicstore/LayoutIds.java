/*
 * Maps eight R.layout ids to the names callers use, and the two need not match: addMusicLayout is
 * music_store_activity, fragmentAddMusic is music_store_fragment and recordFragmentLayout is
 * record_layout.
 */
package com.example.musicstore;

/**
 * Layout resource ids of the store screens, named as the store's classes use them.
 */
public final class LayoutIds {
    public static final int addMusicLayout = R.layout.music_store_activity;
    public static final int fragmentAddMusic = R.layout.music_store_fragment;
    public static final int MUSIC_GALLERY_ITEM = R.layout.music_gallery_item;
    public static final int NATIVE_AD_LAYOUT = R.layout.music_native_ad;
    public static final int musicListFragmentLayout = R.layout.music_list_fragment;
    public static final int musicListItem = R.layout.music_list_item;
    public static final int fragmentMusicDownload = R.layout.music_download_fragment;
    public static final int recordFragmentLayout = R.layout.record_layout;
}
