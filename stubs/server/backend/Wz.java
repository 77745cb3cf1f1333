// Part of the backend stand-in (see Backend.java).
package backend;

class Wz {
	static void register(Backend b) {
	}
}
