// Stand-in server (part of stubs/backend): the Patient endpoints.
package backend;

class Patient {

    static void register() {
    }
}
