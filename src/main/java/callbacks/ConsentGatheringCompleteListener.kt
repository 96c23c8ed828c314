package callbacks

/** The listener a ConsentRequest may carry for ConsentManager.gather; no member of it is called. */
interface ConsentGatheringCompleteListener
