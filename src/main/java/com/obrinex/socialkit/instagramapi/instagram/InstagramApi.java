package com.obrinex.socialkit.instagramapi.instagram;

public class InstagramApi
{
    static InstagramApi instance;

    /** The Instagram host; the app sets it from a string resource. */
    public static String baseUrl = "https://www.instagram.com";

    private String clientId; // client key - Instagram

    /**
     * Create instance and call init method with Api key
     * 
     * @param instagramClientKey
     *            : Instagram Cliend ID
     */
    public static void init(String instagramClientKey)
    {
        // Only the first call takes effect. Later calls with another key are ignored.
        if (instance == null)
        {
            instance = new InstagramApi(instagramClientKey);
        }
    }

    /**
     * Get current instance.
     * 
     * @return instance.
     */
    public static InstagramApi getInstance()
    {
        // Until init has been called, this throws instead of creating an instance.
        if (instance == null)
        {
            throw new IllegalStateException(InstagramApi.class.getSimpleName() + " is not initialized, call init(..) method first.");
        }
        return instance;
    }

    private InstagramApi(String instagramClientKey)
    {
        this.clientId = instagramClientKey;
    }

    /**
     * Create user helper, which handles the time line.
     * 
     * @param userName
     *            : Instagram user name.
     * @return the user helper
     */
    public InstagramUserHelper createUserHelper(String userName)
    {
        // Each call creates an independent helper with its own paging state.
        return new InstagramUserHelper(clientId, userName);
    }
}
