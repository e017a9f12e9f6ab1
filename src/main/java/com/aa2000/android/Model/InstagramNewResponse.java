/*
 * Maps a JSON profile document onto plain Gson-bound classes. The root holds a graphql object
 * wrapping a user, plus a separate logging_page_id string. Gson follows the @SerializedName keys
 * from the root to GraphQL and then to User. In User, follow totals are StandardCountField objects
 * and media groups are Media objects holding Edge wrappers around Nodes. Each Nodes item carries
 * its own nested shapes for caption text, counts, owner, dimensions and thumbnail variants. The
 * classes hold only getters and setters, so any key missing from the JSON stays at its Java
 * default: null for objects, false for booleans and zero for numbers.
 */
package com.aa2000.android.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Root of the parsed tree. Its two fields are filled independently, so a payload without graphql
 * still gives an object whose getGraphQL returns null. Callers must check that before calling
 * getUser.
 */
public class InstagramNewResponse {

    /**
     * GraphQL is nested in this class, so the qualified InstagramNewResponse.GraphQL here and the
     * bare GraphQL in the accessors below name the same type.
     */
    @SerializedName("graphql")
    private InstagramNewResponse.GraphQL graphQL;

    /**
     * Kept as a plain string beside graphql; nothing in these classes ties it to the user data.
     */
    @SerializedName("logging_page_id")
    private String logging_page_id;

    public String getLogging_page_id() {
        return logging_page_id;
    }

    public void setLogging_page_id(String logging_page_id) {
        this.logging_page_id = logging_page_id;
    }

    public void setGraphQL(GraphQL graphQL) {
        this.graphQL = graphQL;
    }

    public GraphQL getGraphQL() {
        return graphQL;
    }

    /**
     * The only layer between the root and the user. Profile data is reached as
     * getGraphQL().getUser(), and either step can return null when its key is missing.
     */
    public static class GraphQL {

        @SerializedName("user")
        private User user;

        public void setUser(User user) {
            this.user = user;
        }

        public User getUser() {
            return user;
        }
    }

    /**
     * Flat profile record. Scalar flags and strings come straight from the JSON, while counts and
     * media groups sit one level deeper in StandardCountField and Media objects.
     */
    public static class User {
        @SerializedName("biography")
        private String biography;

        @SerializedName("blocked_by_viewer")
        private boolean blocked_by_viewer;

        @SerializedName("connected_fb_page")
        private String connected_fb_page;

        @SerializedName("country_block")
        private boolean country_block;

        /**
         * Followee and follower totals are wrapped, so the number is read as
         * getEdgeFollow().getCount(). A missing key makes the wrapper null, not the count zero.
         */
        @SerializedName("edge_follow")
        private StandardCountField edgeFollow;

        @SerializedName("edge_followed_by")
        private StandardCountField edgeFollowedBy;

        /**
         * Three media groups share the Media shape: a total, a list of edges and paging data.
         */
        @SerializedName("edge_media_collections")
        private Media edgeMediaCollections;

        @SerializedName("edge_owner_to_timeline_media")
        private Media edgeOwnerToTimelineMedia;

        @SerializedName("edge_saved_media")
        private Media edgeSavedMedia;

        @SerializedName("external_url")
        private String external_url;

        @SerializedName("external_url_linkshimmed")
        private String external_url_linkshimmed;

        @SerializedName("followed_by_viewer")
        private boolean followed_by_viewer;

        @SerializedName("follows_viewer")
        private boolean follows_viewer;

        @SerializedName("full_name")
        private String full_name;

        @SerializedName("has_blocked_viewer")
        private boolean has_blocked_viewer;

        @SerializedName("has_requested_viewer")
        private boolean has_requested_viewer;

        @SerializedName("id")
        private String id;

        @SerializedName("is_private")
        private boolean is_private;

        @SerializedName("is_verified")
        private boolean is_verified;

        /**
         * Bound as a String, so a JSON object or array under mutual_followers would not fit this
         * field; a JSON null leaves it null.
         */
        @SerializedName("mutual_followers")
        private String mutualFollowers;

        /**
         * Two accessor pairs share this field. getProfile_pic_url and setProfile_pic_url read and
         * write the same value as getProfilePicUrl and setProfilePicUrl, so a change through
         * either name shows through the other.
         */
        @SerializedName("profile_pic_url")
        private String profilePicUrl;

        /**
         * The HD URL is a separate field with its own accessors; the profile_pic_url setters never
         * touch it.
         */
        @SerializedName("profile_pic_url_hd")
        private String profilePicUrlHD;

        @SerializedName("requested_by_viewer")
        private boolean requested_by_viewer;

        @SerializedName("username")
        private String username;

        public String getBiography() {
            return biography;
        }

        public void setBiography(String biography) {
            this.biography = biography;
        }

        /**
         * Boolean getters use a get prefix rather than is; Gson does not call them, so they only
         * matter to callers.
         */
        public boolean getBlocked_by_viewer() {
            return blocked_by_viewer;
        }

        public void setBlocked_by_viewer(boolean blocked_by_viewer) {
            this.blocked_by_viewer = blocked_by_viewer;
        }

        public boolean getCountry_block() {
            return country_block;
        }

        public void setCountry_block(boolean country_block) {
            this.country_block = country_block;
        }

        public String getExternal_url() {
            return external_url;
        }

        public void setExternal_url(String external_url) {
            this.external_url = external_url;
        }

        public String getExternal_url_linkshimmed() {
            return external_url_linkshimmed;
        }

        public void setExternal_url_linkshimmed(String external_url_linkshimmed) {
            this.external_url_linkshimmed = external_url_linkshimmed;
        }

        public boolean getFollowed_by_viewer() {
            return followed_by_viewer;
        }

        public void setFollowed_by_viewer(boolean followed_by_viewer) {
            this.followed_by_viewer = followed_by_viewer;
        }

        public boolean getFollows_viewer() {
            return follows_viewer;
        }

        public void setFollows_viewer(boolean follows_viewer) {
            this.follows_viewer = follows_viewer;
        }

        public String getFull_name() {
            return full_name;
        }

        public void setFull_name(String full_name) {
            this.full_name = full_name;
        }

        public boolean getHas_blocked_viewer() {
            return has_blocked_viewer;
        }

        public void setHas_blocked_viewer(boolean has_blocked_viewer) {
            this.has_blocked_viewer = has_blocked_viewer;
        }

        public boolean getHas_requested_viewer() {
            return has_requested_viewer;
        }

        public void setHas_requested_viewer(boolean has_requested_viewer) {
            this.has_requested_viewer = has_requested_viewer;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public boolean getIs_private() {
            return is_private;
        }

        public void setIs_private(boolean is_private) {
            this.is_private = is_private;
        }

        public boolean getIs_verified() {
            return is_verified;
        }

        public void setIs_verified(boolean is_verified) {
            this.is_verified = is_verified;
        }

        public String getProfile_pic_url() {
            return profilePicUrl;
        }

        public void setProfile_pic_url(String profilePicUrl) {
            this.profilePicUrl = profilePicUrl;
        }

        public boolean getRequested_by_viewer() {
            return requested_by_viewer;
        }

        public void setRequested_by_viewer(boolean requested_by_viewer) {
            this.requested_by_viewer = requested_by_viewer;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getConnected_fb_page() {
            return connected_fb_page;
        }

        public void setConnected_fb_page(String connected_fb_page) {
            this.connected_fb_page = connected_fb_page;
        }

        public void setEdgeOwnerToTimelineMedia(Media edgeOwnerToTimelineMedia) {
            this.edgeOwnerToTimelineMedia = edgeOwnerToTimelineMedia;
        }

        public void setEdgeMediaCollections(Media edgeMediaCollections) {
            this.edgeMediaCollections = edgeMediaCollections;
        }

        public void setMutualFollowers(String mutualFollowers) {
            this.mutualFollowers = mutualFollowers;
        }

        public void setEdgeSavedMedia(Media edgeSavedMedia) {
            this.edgeSavedMedia = edgeSavedMedia;
        }

        /**
         * Writes the same field as setProfile_pic_url.
         */
        public void setProfilePicUrl(String profilePicUrl) {
            this.profilePicUrl = profilePicUrl;
        }

        public void setProfilePicUrlHD(String profilePicUrlHD) {
            this.profilePicUrlHD = profilePicUrlHD;
        }

        public Media getEdgeMediaCollections() {
            return edgeMediaCollections;
        }

        public Media getEdgeOwnerToTimelineMedia() {
            return edgeOwnerToTimelineMedia;
        }

        public Media getEdgeSavedMedia() {
            return edgeSavedMedia;
        }

        public String getMutualFollowers() {
            return mutualFollowers;
        }

        public String getProfilePicUrl() {
            return profilePicUrl;
        }

        public String getProfilePicUrlHD() {
            return profilePicUrlHD;
        }

        public void setEdgeFollowedBy(StandardCountField edgeFollowedBy) {
            this.edgeFollowedBy = edgeFollowedBy;
        }

        public void setEdgeFollow(StandardCountField edgeFollow) {
            this.edgeFollow = edgeFollow;
        }

        public StandardCountField getEdgeFollow() {
            return edgeFollow;
        }

        public StandardCountField getEdgeFollowedBy() {
            return edgeFollowedBy;
        }
    }

    /**
     * Shared holder for any JSON object whose only mapped key is count. It is reused for follow,
     * follower, like, preview-like and comment totals, and an absent count leaves 0.
     */
    public static class StandardCountField{
        @SerializedName("count")
        private int count;
        public void setCount(int count) {
            this.count = count;
        }
        public int getCount() {
            return count;
        }
    }

    /**
     * count is read from the JSON separately from edges, so getCount() need not equal
     * getEdges().size(); for example, a count of 120 can arrive with only 12 entries in edges.
     */
    public static class Media {
        @SerializedName("count")
        private int count;

        /**
         * Null when the edges key is absent, and an empty list when the JSON gives an empty array;
         * iterate only after a null check.
         */
        @SerializedName("edges")
        private List<Edge> edges;

        /**
         * Null when the group has no page_info block.
         */
        @SerializedName("page_info")
        private Page_info page_info;

        public List<Edge> getEdges() {
            return edges;
        }

        public void setEdges(List<Edge> edges) {
            this.edges = edges;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public Page_info getPage_info() {
            return page_info;
        }

        public void setPage_info(Page_info page_info) {
            this.page_info = page_info;
        }
    }

    /**
     * Paging data is kept exactly as received. end_cursor stays an opaque string, and
     * has_next_page reads false when the key is absent.
     */
    public static class Page_info {
        @SerializedName("end_cursor")
        private String end_cursor;

        @SerializedName("has_next_page")
        private boolean has_next_page;

        public boolean getHas_next_page() {
            return has_next_page;
        }

        public void setHas_next_page(boolean has_next_page) {
            this.has_next_page = has_next_page;
        }

        public String getEnd_cursor() {
            return end_cursor;
        }

        public void setEnd_cursor(String end_cursor) {
            this.end_cursor = end_cursor;
        }
    }

    /**
     * Matches the JSON edges/node nesting; a media item's data is reached as edge.getNode().
     */
    public static class Edge {
        @SerializedName("node")
        private Nodes node;

        public void setNode(Nodes node) {
            this.node = node;
        }

        public Nodes getNode() {
            return node;
        }
    }


    /**
     * Carries the same count and paging fields as Media, but the list under nodes holds Nodes
     * directly, without Edge wrappers.
     */
    public static class Saved_media {

        @SerializedName("count")

        private int count;

        @SerializedName("nodes")

        private List<Nodes> nodes;

        @SerializedName("page_info")

        private Page_info page_info;

        public List<Nodes> getNodes() {
            return nodes;
        }

        public void setNodes(List<Nodes> nodes) {
            this.nodes = nodes;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public Page_info getPage_info() {
            return page_info;
        }

        public void setPage_info(Page_info page_info) {
            this.page_info = page_info;
        }
    }

    /**
     * Innermost caption shape; only the text key is mapped.
     */
    public static class SingleNode{
        @SerializedName("text")
        private String text ;
        public void setText(String text) {
            this.text = text;
        }
        public String getText() {
            return text;
        }
    }

    /**
     * Wraps one SingleNode under node, mirroring how Edge wraps Nodes.
     */
    public static class EdgeWithNode {
        @SerializedName("node")
        private SingleNode node;
        public void setNode(SingleNode node) {
            this.node = node;
        }

        public SingleNode getNode() {
            return node;
        }
    }

    /**
     * Caption text sits several levels down, as
     * getCaption().getEdges().get(0).getNode().getText(). The edges list may be null or empty, so
     * index 0 needs a size check first.
     */
    public static class MediaToCaption {
        @SerializedName("edges")
        private List<EdgeWithNode>edges;

        public void setEdges(List<EdgeWithNode> edges) {
            this.edges = edges;
        }

        public List<EdgeWithNode> getEdges() {
            return edges;
        }
    }

    /**
     * One media item as it appears under a group's edges. Gson fills every field from the keys
     * shown, and counts reuse StandardCountField rather than a dedicated class.
     */
    public static class Nodes {

        @SerializedName("__typename")
        private String __typename;

        @SerializedName("comments_disabled")
        private boolean comments_disabled;

        /**
         * Null when the dimensions key is absent; if the object is present but lacks a side, that
         * side reads 0.
         */
        @SerializedName("dimensions")
        private Dimensions dimensions;

        @SerializedName("display_url")
        private String displayURL;

        /**
         * Two separate like totals, each read through its own StandardCountField; either holder
         * can be null on its own.
         */
        @SerializedName("edge_liked_by")
        private StandardCountField edgeLikedBy;

        @SerializedName("edge_media_preview_like")
        private StandardCountField edgeMediaPreviewLike;

        /**
         * gating_info and media_preview are both bound as strings, so only string or null values
         * under these keys fit them.
         */
        @SerializedName("gating_info")
        private String gatingInfo;

        @SerializedName("id")
        private String id;

        @SerializedName("is_video")
        private boolean isVideo;

        @SerializedName("media_preview")
        private String mediaPreview;

        /**
         * Caption is not a string but the nested MediaToCaption chain.
         */
        @SerializedName("edge_media_to_caption")
        private  MediaToCaption caption;

        /**
         * Only the comment count is mapped from edge_media_to_comment.
         */
        @SerializedName("edge_media_to_comment")
        private StandardCountField mediaToComment;

        @SerializedName("owner")
        private Owner owner;

        @SerializedName("shortcode")
        private String shortcode;

        /**
         * Held as a long exactly as received; no unit conversion happens in this class.
         */
        @SerializedName("taken_at_timestamp")
        private long takenAtTimestamp;

        @SerializedName("thumbnail_src")
        private String thumbnailSRC;

        /**
         * Alternative thumbnail sizes, each with its own src and configured width and height. The
         * order is whatever the JSON gives, and nothing here picks a size.
         */
        @SerializedName("thumbnail_resources")
        private List<InstagramNewResponse.Thumbnail_resources> thumbnail_resources;

        public void set__typename(String __typename) {
            this.__typename = __typename;
        }

        public void setComments_disabled(boolean comments_disabled) {
            this.comments_disabled = comments_disabled;
        }

        public void setDimensions(Dimensions dimensions) {
            this.dimensions = dimensions;
        }

        public void setDisplayURL(String displayURL) {
            this.displayURL = displayURL;
        }

        public void setEdgeLikedBy(StandardCountField edgeLikedBy) {
            this.edgeLikedBy = edgeLikedBy;
        }

        public void setEdgeMediaPreviewLike(StandardCountField edgeMediaPreviewLike) {
            this.edgeMediaPreviewLike = edgeMediaPreviewLike;
        }

        public void setGatingInfo(String gatingInfo) {
            this.gatingInfo = gatingInfo;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setMediaPreview(String mediaPreview) {
            this.mediaPreview = mediaPreview;
        }

        public void setCaption(MediaToCaption caption) {
            this.caption = caption;
        }

        public void setMediaToComment(StandardCountField mediaToComment) {
            this.mediaToComment = mediaToComment;
        }

        public void setOwner(Owner owner) {
            this.owner = owner;
        }

        public void setShortcode(String shortcode) {
            this.shortcode = shortcode;
        }

        public void setTakenAtTimestamp(long takenAtTimestamp) {
            this.takenAtTimestamp = takenAtTimestamp;
        }

        public void setThumbnail_resources(List<InstagramNewResponse.Thumbnail_resources> thumbnail_resources) {
            this.thumbnail_resources = thumbnail_resources;
        }

        public void setThumbnailSRC(String thumbnailSRC) {
            this.thumbnailSRC = thumbnailSRC;
        }

        /**
         * Writes isVideo, the field that the is_video key maps to.
         */
        public void setVideo(boolean video) {
            isVideo = video;
        }

        public Dimensions getDimensions() {
            return dimensions;
        }

        public List<InstagramNewResponse.Thumbnail_resources> getThumbnail_resources() {
            return thumbnail_resources;
        }

        public long getTakenAtTimestamp() {
            return takenAtTimestamp;
        }

        public MediaToCaption getCaption() {
            return caption;
        }

        public Owner getOwner() {
            return owner;
        }

        public StandardCountField getEdgeLikedBy() {
            return edgeLikedBy;
        }

        public StandardCountField getEdgeMediaPreviewLike() {
            return edgeMediaPreviewLike;
        }

        public StandardCountField getMediaToComment() {
            return mediaToComment;
        }

        public String get__typename() {
            return __typename;
        }

        public String getDisplayURL() {
            return displayURL;
        }

        public String getGatingInfo() {
            return gatingInfo;
        }

        public String getId() {
            return id;
        }

        public String getMediaPreview() {
            return mediaPreview;
        }

        public String getShortcode() {
            return shortcode;
        }

        public String getThumbnailSRC() {
            return thumbnailSRC;
        }

    }

    /**
     * Same single-count shape as StandardCountField.
     */
    public static class Likes {
        @SerializedName("count")
        private int count;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    public static class Comments {

        @SerializedName("count")
        private int count;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    /**
     * One thumbnail variant; config_width and config_height read 0 when their keys are missing.
     */
    public static class Thumbnail_resources {
        @SerializedName("config_height")
        private int config_height;

        @SerializedName("config_width")
        private int config_width;

        @SerializedName("src")
        private String src;

        public String getSrc() {
            return src;
        }

        public void setSrc(String src) {
            this.src = src;
        }

        public int getConfig_width() {
            return config_width;
        }

        public void setConfig_width(int config_width) {
            this.config_width = config_width;
        }

        public int getConfig_height() {
            return config_height;
        }

        public void setConfig_height(int config_height) {
            this.config_height = config_height;
        }
    }

    /**
     * Only the owner's id is mapped; Gson ignores any other keys inside owner.
     */
    public static class Owner {
        @SerializedName("id")
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }


    /**
     * Plain width and height pair used by Nodes.dimensions.
     */
    public static class Dimensions {

        @SerializedName("height")
        private int height;

        @SerializedName("width")
        private int width;

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }


    /**
     * Same single-count shape as StandardCountField.
     */
    public static class Follows {
        @SerializedName("count")
        private int count;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    /**
     * Same single-count shape as StandardCountField.
     */
    public static class Followed_by {
        @SerializedName("count")
        private int count;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

}
