// Stand-in server (part of stubs/backend): the Account endpoints.
package backend;

class Account {

    static void register() {
    }
}
