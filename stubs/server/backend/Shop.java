// Part of the backend stand-in (see Backend.java).
package backend;

class Shop {
	static void register(Backend b) {
	}
}
