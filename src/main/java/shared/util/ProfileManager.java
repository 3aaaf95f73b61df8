/*
 * Keeps VPN profiles in a static in-memory list. Every method is synchronized on the class, so
 * calls from different threads never interleave. Ids come from a counter that starts at 1 and only
 * counts up. Nothing is kept across process restarts.
 */
package shared.util;

import com.github.shadowsocks.database.Profile;

import java.util.ArrayList;
import java.util.List;

/** The stored VPN profiles, in the order they were created; creating one gives it its id. */
public class ProfileManager {
    private static final List<Profile> profiles = new ArrayList<>();
    private static long nextId = 1;

    public static synchronized List<Profile> getAllProfiles() {
        // Returns a copy, so callers can iterate or change the list without touching the stored
        // one; the Profile objects themselves are shared.
        return new ArrayList<>(profiles);
    }

    public static synchronized Profile createProfile(Profile profile) {
        // The caller's own object is stored and returned, with any id it had overwritten.
        profile.setId(nextId++);
        profiles.add(profile);
        return profile;
    }

    public static synchronized void updateProfile(Profile profile) {
        // Every entry with the same id is replaced; an id not in the list changes nothing.
        for (int i = 0; i < profiles.size(); i++) {
            if (profiles.get(i).getId() == profile.getId()) {
                profiles.set(i, profile);
            }
        }
    }

    public static synchronized void delProfile(long id) {
        // Walks backwards so that removing index i does not shift the entries still to be checked.
        for (int i = profiles.size() - 1; i >= 0; i--) {
            if (profiles.get(i).getId() == id) {
                profiles.remove(i);
            }
        }
    }
}
