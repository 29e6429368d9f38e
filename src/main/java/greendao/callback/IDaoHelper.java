/*
 * Declares getters for a news-channel DAO and a cookie DAO, typed T.
 */
package greendao.callback;

public interface IDaoHelper<T> {
    T getNewsChannelDao();
    T getCookieDao();
}
