/*
 * Holds a help-page response: a code and message, and a body with tabs of questions, a set of
 * redirect paths and an isNeedAi flag. Each Menu tab has an id, a name and a list of QList
 * questions, each with an id, a title and a url. Redirect keeps its paths as given and puts
 * PluginRely.URL_BASE_PHP in front of them only when they are read. All other accessors store and
 * return fields unchanged.
 */
package com.torbedor.iReader.common.model.entity;

import com.torbedor.iReader.plugin.PluginRely;

import java.io.Serializable;
import java.util.List;

public class QuestionType implements Serializable {

    private int code;
    private String msg;
    private Body body;

    public Body getBody() {
        return body;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public void setBody(Body body) {
        this.body = body;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public static final class Body implements Serializable {
        private List<Menu> menu;
        private Redirect redirect;
        /**
         * Public field with no accessor; false unless set.
         */
        public boolean isNeedAi;

        public List<Menu> getMenu() {
            return menu;
        }

        public Redirect getRedirect() {
            return redirect;
        }

        public void setMenu(List<Menu> menu) {
            this.menu = menu;
        }

        public void setRedirect(Redirect redirect) {
            this.redirect = redirect;
        }

        /**
         * One tab; qList stays null unless set, so callers reading it get null rather than an
         * empty list.
         */
        public static final class Menu implements Serializable {

            private String tabId;
            private String tabName;
            private List<QList> qList;

            public List<Menu.QList> getQList() {
                return qList;
            }

            public String getTabId() {
                return tabId;
            }

            public String getTabName() {
                return tabName;
            }

            public void setQList(List<QList> qList) {
                this.qList = qList;
            }

            public void setTabId(String tabId) {
                this.tabId = tabId;
            }

            public void setTabName(String tabName) {
                this.tabName = tabName;
            }

            /**
             * One question entry, with its id field named q_id.
             */
            public static final class QList implements Serializable {

                private String q_id;
                private String title;
                private String url;

                public String getQ_id() {
                    return q_id;
                }

                public String getTitle() {
                    return title;
                }

                public String getUrl() {
                    return url;
                }

                public void setQ_id(String q_id) {
                    this.q_id = q_id;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public void setUrl(String url) {
                    this.url = url;
                }
            }
        }

        /**
         * Getters join URL_BASE_PHP with the stored path at read time, so a value does not read
         * back as it was stored: storing "/a" reads back as URL_BASE_PHP followed by "/a". A path
         * that was never set reads as URL_BASE_PHP followed by the text "null", since Java string
         * concatenation writes null that way.
         */
        public static final class Redirect implements Serializable {
            private String cancel;
            private String change;
            private String unbind;

            public String getUnbind() {
                return PluginRely.URL_BASE_PHP+unbind;
            }

            public String getCancel() {
                return PluginRely.URL_BASE_PHP+cancel;
            }

            public String getChange() {
                return PluginRely.URL_BASE_PHP+change;
            }

            public void setCancel(String cancel) {
                this.cancel = cancel;
            }

            public void setChange(String change) {
                this.change = change;
            }

            public void setUnbind(String unbind) {
                this.unbind = unbind;
            }
        }

    }
}
