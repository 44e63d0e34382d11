package utils;

/**
 * A car's location that a player sent: map coordinates, mode (ImageViewPoint.TYPE_OFFLINE or
 * TYPE_ONLINE) and its id on the server.
 */
public class Position {

	private int pos_x;
	private int pos_y;
	private int mode;
	private int id;

	public Position(int pos_x, int pos_y, int mode, int id) {
		this.pos_x = pos_x;
		this.pos_y = pos_y;
		this.mode = mode;
		this.id = id;
	}

	public int getPos_x() {
		return pos_x;
	}

	public int getPos_y() {
		return pos_y;
	}

	public int getMode() {
		return mode;
	}

	public int getId() {
		return id;
	}
}
