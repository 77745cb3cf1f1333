// Part of the backend stand-in (see Backend.java).
package backend;

class Stats {
	static void register(Backend b) {
	}
}
