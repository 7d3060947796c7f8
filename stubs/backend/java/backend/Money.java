// Stand-in server (part of stubs/backend): the Money endpoints.
package backend;

class Money {

    static void register() {
    }
}
