// Stand-in for the Access Manager runtime API's checked exception (sign-in service, not rebuilt).
package sirrus.runtime;

public class RuntimeAPIException extends Exception {

    public RuntimeAPIException(String message) {
        super(message);
    }
}
