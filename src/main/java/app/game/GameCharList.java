/*
 * Keeps up to a fixed number of Squad entries in insertion order, plus a second array holding the
 * same entries ordered by ascending packedPosition. Every add and remove updates the
 * insertion-order array and the equipped/other counts, then rebuilds the sorted copy, so both
 * views agree after each call.
 */
package app.game;

public class GameCharList {
	
	public int size;
	
	public Squad[] items;
	public Squad[] sorted;
	/**
	 * Counts every quickSort call, recursive ones included, across all lists.
	 */
	public static int sortCalls;
	
	public int flaggedCount;
	public int otherCount;

	public GameCharList( int capacity ) {
		items = new Squad[ capacity ];
		sorted = new Squad[ capacity ];
	}

	/**
	 * Sorts array[p..r] in place by packedPosition with array[r] as pivot; when r <= p, as for an
	 * empty list sorted with (0, -1), it returns at once.
	 */
	public static final void quickSort( Squad[] array, int p, int r ) {
		int q;

		sortCalls++;

		if ( r <= p ) {
			return;
		} else {
			int i = p - 1;
			int j = r;
			do {
				// array[ r ] is the pivot
				while ( array[ ++i ].packedPosition < array[ r ].packedPosition ) {}
				// The left scan stops by r at the latest, since the pivot is not less than itself,
				// and the right scan stops at p.
				while ( array[ r ].packedPosition < array[ --j ].packedPosition && j != p ) {}

				if ( i >= j )
					break;

				Squad tmp = array[ i ];
				array[ i ] = array[ j ];
				array[ j ] = tmp;
			} while ( true );
			
			Squad tmp = array[ i ];
			array[ i ] = array[ r ];
			array[ r ] = tmp;

			q = i;

			quickSort( array, p, q - 1 );
			quickSort( array, q + 1, r );
		}
	}

	
	public Squad getAt( int index ) {
		if ( index >= 0 && index < size ) {
			return items[ index ];
		}
		System.out.println( "GameCharList.get( int index ): index \u300c" + index + "\u300d is out of bound" );
		return null;
	}

	
	public void clear() {
		
		for ( int i = 0; i < size; i++ )
			items[ i ] = null;
		
		
		for ( int i = 0; i < size; i++ )
			sorted[ i ] = null;
		
		size = 0;
		flaggedCount = 0;
		otherCount = 0;
	}

	
	public void add( Squad c ) {
		if ( c.data.equipped ) {
			flaggedCount++;
		} else
			otherCount++;
		
		// There is no capacity check, so adding beyond the capacity given to the constructor
		// throws ArrayIndexOutOfBoundsException.
		items[ size++ ] = c;
		rebuildSorted();
	}
	
	public int getOtherCount() {
		return otherCount;
	}

	public Squad getSorted( int idx ) {
		if ( idx >= 0 && idx < size )
			return sorted[ idx ];
		
		return null;
	}
	
	public int getSize() {
		return size;
	}

	public boolean remove( int index ) {
		if( index >= size || index < 0 )
			return false;

		items[ index ].animator = null;
		
		if ( items[ index ].data.equipped )
			flaggedCount--;
		else
			otherCount--;
		
		items[ index ] = null;
		// Shifts the tail left over the gap; with size 5 and index 1, items 2..4 move into 1..3.
		int offset = size - index - 1;
		if ( offset > 0 )
			System.arraycopy( items, index + 1, items, index, offset );

		size--;
		
		rebuildSorted();
		
		return true;
	}
	
	public void rebuildSorted () {
		for ( int i = 0; i < sorted.length; i++ )
			sorted[ i ] = null;
		
		System.arraycopy( items, 0, sorted, 0, size );
		quickSort( sorted, 0, size - 1 );
	}
}
