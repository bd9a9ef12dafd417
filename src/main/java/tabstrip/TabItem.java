package tabstrip;

/**
 * One folder tab of the picker: its name and its page index.
 */
public class TabItem {

    private final String name;
    private final int position;

    public TabItem(String name, int position) {
        this.name = name;
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }
}
