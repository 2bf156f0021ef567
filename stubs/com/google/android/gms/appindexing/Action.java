/*
 * Stand-in for Google Play services' indexing action (see AppIndex.java). Two actions of the same
 * type, status and thing are equal, so one built again ends the one started.
 */
package com.google.android.gms.appindexing;

public class Action {
    public static final String TYPE_VIEW = "http://schema.org/ViewAction";
    public static final String STATUS_TYPE_COMPLETED = "http://schema.org/CompletedActionStatus";
    private final String type;
    private final String status;
    private final Thing object;

    Action(String type, String status, Thing object) {
        this.type = type;
        this.status = status;
        this.object = object;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Action)) {
            return false;
        }
        Action action = (Action) other;
        return type.equals(action.type) && String.valueOf(status).equals(String.valueOf(action.status))
                && String.valueOf(object.name).equals(String.valueOf(action.object.name))
                && String.valueOf(object.url).equals(String.valueOf(action.object.url));
    }

    @Override
    public int hashCode() {
        return type.hashCode();
    }

    public static class Builder {
        private final String type;
        private String status;
        private Thing object;

        public Builder(String type) {
            this.type = type;
        }

        public Builder setObject(Thing object) {
            this.object = object;
            return this;
        }

        public Builder setActionStatus(String status) {
            this.status = status;
            return this;
        }

        /**
         * build here accepts an Action whose object was never set; Google Play services' builder
         * throws when setObject was not called before build.
         */
        public Action build() {
            return new Action(type, status, object);
        }
    }
}
