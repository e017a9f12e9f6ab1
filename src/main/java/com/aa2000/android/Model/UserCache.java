/*
 * Keeps one shared User in memory through a single, lazily created instance.
 */
package com.aa2000.android.Model;

public class UserCache {
    private static UserCache instance;
    private User user;

    /**
     * Creates the instance on the first call. If the constructor throws, this returns null instead
     * of an instance.
     */
    public static UserCache instance() {
        try {
            if (instance == null) {
                instance = new UserCache(new Enforcer());
            }
        } catch (Exception e) {
            return null;
        }
        return instance;
    }

    /**
     * Throws once an instance exists, so a second construction fails.
     */
    public UserCache(Enforcer enforcer) throws Exception {
        if (instance != null) {
            throw new Exception("Singleton Exception");
        }
    }
    private static class Enforcer {};

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
