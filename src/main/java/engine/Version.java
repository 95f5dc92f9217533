package engine;

public class Version {
    /**
     * Compared with the trimmed remote version text. Any mismatch, not only a newer one, counts as
     * an update.
     */
    public static final String version = "1.3.0"; //CHANGE WITH EACH VERSION
}
