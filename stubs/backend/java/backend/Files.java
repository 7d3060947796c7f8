// Stand-in server (part of stubs/backend): the served files — seeded and uploaded images under
// /public/upfile/file/, and the update file that the app's update check reads.
package backend;

import static backend.Backend.routePrefix;
import static backend.Backend.route;
import static backend.Backend.store;

class Files {

    static void register() {
        routePrefix("/public/upfile/file/", q -> store.files.get(q.rest));
        route("/301.apk/update.txt", q -> store.update);
    }
}
