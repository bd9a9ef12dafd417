package model;

/**
 * One device track of the music list: its title and file path.
 */
public class MusicItem {
    public String title;
    public String path;

    public MusicItem(String title, String path) {
        this.title = title;
        this.path = path;
    }
}
