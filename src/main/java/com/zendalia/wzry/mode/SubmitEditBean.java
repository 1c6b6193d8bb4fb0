/*
 * Models the response to submitting a post. data describes one record: its type, id, flags and
 * counters sit in attributes, and its links to users, posts and tags sit in relationships.
 * included carries full entries with content, permission flags and like counts.
 */
package com.zendalia.wzry.mode;

import java.util.List;

public class SubmitEditBean {

    public DataObj data;
    public List<Included> included;

    public static class DataObj {

        public String type;
        public String id;
        public Attributes attributes;
        /**
         * Every relationship class holds only type and id pairs. The nested holder classes share
         * that shape but are distinct types, so a value of one cannot be assigned to another.
         */
        public Relationships relationships;

        public static class Attributes {

            public boolean isSticky;
            public String title;
            public String slug;
            public int commentsCount;
            public int participantsCount;
            /**
             * startTime, lastTime and readTime are kept as raw strings and are not parsed here.
             */
            public String startTime;
            public String lastTime;
            public int lastPostNumber;
            public int readCount;
            public String readTime;
            public int readNumber;
            public boolean canRename;
            public boolean canDelete;
            public boolean canHide;
            public boolean canReply;
            public boolean subscription;
            public boolean canSticky;
            public boolean canLock;
            public boolean canTag;
            public boolean isLocked;
            public String h5_detail_url;
            public boolean isApproved;
        }

        public static class Relationships {

            public StartUser startUser;
            public StartPost startPost;
            public LastUser lastUser;
            public LastPost lastPost;
            public Posts posts;
            public Tags tags;

            public static class StartUser {

                public DataX data;

                public static class DataX {

                    public String type;
                    public String id;
                }
            }

            public static class StartPost {

                public DataStart data;

                public static class DataStart {

                    public String type;
                    public String id;
                }
            }

            public static class LastUser {

                public DataXX data;

                public static class DataXX {

                    public String type;
                    public String id;
                }
            }

            public static class LastPost {

                public DataListPost data;

                public static class DataListPost {

                    public String type;
                    public String id;
                }
            }

            public static class Posts {
                /**
                 * Posts and Tags hold lists of references, while the other relationships each hold
                 * a single reference.
                 */
                public List<Data> data;

                public static class Data {

                    public String type;
                    public String id;
                }
            }

            public static class Tags {
                public List<DataTags> data;

                public static class DataTags {

                    public String type;
                    public String id;
                }
            }
        }
    }

    public static class Included {

        public String type;
        public String id;
        /**
         * Included.id is a String while attributes.id is an int, so comparing the two needs a
         * conversion.
         */
        public AttributesX attributes;

        public static class AttributesX {

            public int id;
            public int number;
            public String time;
            public String contentType;
            public String contentHtml;
            public String content;
            public boolean canEdit;
            public boolean canDelete;
            public boolean canApprove;
            public boolean isApproved;
            public boolean canLike;
            public int likeCount;
            public boolean canFlag;
            public String description;
            /**
             * The element type is left open, so callers must check or cast each image entry.
             */
            public List<?> images;
        }
    }
}
