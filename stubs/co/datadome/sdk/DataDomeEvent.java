package co.datadome.sdk;

/** Stand-in for a DataDome tracking event. */
public class DataDomeEvent {
    public final String name;

    public DataDomeEvent(String name) {
        this.name = name;
    }
}
