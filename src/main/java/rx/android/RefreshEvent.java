package rx.android;

/**
 * Event posted on RxBus to make screens refresh. Types in use: 0 re-fetch the homes and switch,
 * 1 HomeActivity started, 2 switch home without re-fetching, 3 refresh the login icon,
 * 4 login moved to another phone.
 */
public class RefreshEvent {
    /**
     * Any int can be posted here, so subscribers must ignore types they do not handle.
     */
    private int type;

    public RefreshEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
