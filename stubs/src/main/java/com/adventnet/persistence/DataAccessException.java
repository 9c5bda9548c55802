// Stand-in for the framework's persistence layer, which is not served: the error of a data access.
package com.adventnet.persistence;

public class DataAccessException extends Exception {
    public DataAccessException(String message) {
        super(message);
    }
}
