// Stand-in server (part of stubs/backend): the Doctor endpoints.
package backend;

class Doctor {

    static void register() {
    }
}
