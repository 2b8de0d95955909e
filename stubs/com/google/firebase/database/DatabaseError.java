// Stand-in for the Firebase realtime database's DatabaseError: why a read was refused.
package com.google.firebase.database;

public class DatabaseError {
}
