/*
 * Names the two scroll directions and turns a distance into a signed offset for each.
 */
package unnamed;

public enum ScrollDirection {

	START {

		@Override
		public boolean isBeyondEdge(int maxScrollDistance) {
			// START is beyond its edge for any negative distance and END for any positive one;
			// zero is within both.
			return maxScrollDistance < 0;
		}

		@Override
		public int applyDirection(int maxScrollDistance) {
			// For example, 40 becomes -40.
			return maxScrollDistance * -1;
		}
	},
	END {

		@Override
		public boolean isBeyondEdge(int maxScrollDistance) {
			return maxScrollDistance > 0;
		}

		@Override
		public int applyDirection(int maxScrollDistance) {
			return maxScrollDistance;
		}
	};

	public static ScrollDirection fromOffset(int offset) {
		// Zero maps to START.
		return offset > 0 ? END : START;
	}

	public abstract boolean isBeyondEdge(int maxScrollDistance);

	public abstract int applyDirection(int maxScrollDistance);
}
