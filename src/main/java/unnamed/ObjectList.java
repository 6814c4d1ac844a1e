/*
 * Keeps the map's actors as a singly linked list threaded through each actor's next field, with
 * the newest at head and a running count.
 */
package unnamed;

/**
 * The map's actors, linked through ActorObject.next.
 */
public final class ObjectList {
	public ActorObject head;
	public int count;

	public final void add(ActorObject actor) {
		actor.next = head;
		head = actor;
		count++;
	}

	public final void clear() {
		head = null;
		count = 0;
	}

	/**
	 * Walks from head, so with duplicate ids it returns the newest actor holding the id; null when
	 * none matches.
	 */
	public final ActorObject find(int id) {
		for (ActorObject actor = head; actor != null; actor = actor.next)
			if (actor.id == id)
				return actor;
		return null;
	}
}
