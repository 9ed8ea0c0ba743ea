/*
 * Lists, for each table of the market database, the columns to fetch, each prefixed with its table
 * name so the names stay unambiguous when tables are joined. Cursor column indexes follow each
 * array's order.
 */
package com.xiaomi.market.db;

public interface ColumnProjections {

    /**
     * Holds every app table column except _id, in the table's own order, so index 0 is app_id and
     * index 20 is permission.
     */
    public static final String[] appColumns = new String[] {
            "app.app_id",
            "app.package_name",
            "app.display_name",
            "app.version_code",
            "app.version_name",
            "app.developer",
            "app.icon",
            "app.rating",
            "app.price",
            "app.size",
            "app.update_time",
            "app.description",
            "app.change_log",
            "app.developer_id",
            "app.rating_count",
            "app.web",
            "app.fitness",
            "app.category",
            "app.keyword",
            "app.screen_shot",
            "app.permission"
    };

    public static final String[] categoryColumns = new String[] {
            "category.category_id",
            "category.category_parent_id",
            "category.name",
            "category.description",
            "category.icon",
            "category.update_time",
            "category.category_enum"
    };

    /**
     * Unlike the table, this array puts hash before state, so read these columns by name or by
     * this array's positions, not by the table's order.
     */
    public static final String[] downloadColumns = new String[] {
            "download.app_id",
            "download.download_id",
            "download.hash",
            "download.state",
            "download.install_mode",
            "download.diff_hash",
            "download.diff_size"
    };

    /**
     * Leaves out _id and the category_id column that the recommend table also has.
     */
    public static final String[] recommendColumns = new String[] {
            "recommend.title",
            "recommend.description",
            "recommend.info",
            "recommend.image",
            "recommend.type",
            "recommend.item_id",
            "recommend.width_count",
            "recommend.height_count",
            "recommend.effect",
            "recommend.update_time",
            "recommend.position",
            "recommend.priority",
            "recommend.extra"
    };

    public static final String[] localColumns = new String[] {
            "local.package_name",
            "local.ignore"
    };

    /**
     * The only projection here that includes _id.
     */
    public static final String[] searchHistoryColumns = new String[] {
            "search_history._id",
            "search_history.query",
            "search_history.date",
            "search_history.count"
    };

    public static final String[] downloadPathColumns = new String[] {
            "download_path.app_id",
            "download_path.file_path",
    };
}
