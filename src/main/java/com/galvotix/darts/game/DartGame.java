/*
 * Runs one darts match on its own thread: run() polls the ThrowQueue every 300 ms unless a dart is
 * MOVING. throwAt turns a board point into a launch vector, and launchDart hands it to a
 * DartThrower whose result returns through onHit. onHit scores the hit via the subclass's
 * recordScore, calls onNewTurn after the third dart, notifies listeners and, when a bot is up,
 * aims and throws for it. Most state changes run under the instance monitor; hitPower has its own
 * lock.
 */
package com.galvotix.darts.game;

import com.zallevia.general.DateUtils;
import com.zallevia.general.Logger;
import com.zallevia.general.MathUtils;
import com.zallevia.general.Vect2f;
import com.zallevia.general.Vector3;
import com.zallevia.mpclient.GameType;
import com.galvotix.common.util.ThreadUtil;
import com.galvotix.darts.gameview.gl.GameHint;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class DartGame extends Thread {
	/**
	 * Every dart starts here, 3 units out from the board plane at z = 0.
	 */
	private static final Vector3 LAUNCH_POINT = new Vector3(0, 0, 3);

	public static final Vect2f DART_DIRECTION;

	static {
		// Tilts 9 degrees off the y axis, giving roughly (-0.156, 0.988).
		float angle = 9f;
		DART_DIRECTION = new Vect2f((float) -Math.sin(Math.toRadians(angle)), (float) Math.cos(Math.toRadians(angle)));
	}

	/**
	 * Board order from the top; BotPlayer.aimAt uses index times 18 degrees as a segment's angle,
	 * e.g. 18 at index 2 is 36 degrees.
	 */
	public static final int[] BOARD_ORDER = {
       	 	20, 1, 18, 4, 13, 6, 10, 15, 2, 17,
        	3, 19, 7, 16, 8, 11, 14, 9, 12, 5
  	};

	private boolean stopped = false;
	private Random random= new Random();
    private DartThrower flight;
    
    protected Player currPlayer;
    protected Player nextPlayer;
	
    public final Player player1;
    public final Player player2;
    public final GameType type;

    protected final Player[] players;
    
	/**
	 * Non-null from launchDart until onHit, which is how throwAt tells a dart is still in flight.
	 */
	private Throw currentThrow = null;
    /**
     * Darts of the current turn; copy-on-write lets other threads iterate while darts are added.
     */
    private CopyOnWriteArrayList<Throw> throwList = new CopyOnWriteArrayList<Throw>();
    private CopyOnWriteArrayList<GameListener> listeners = new CopyOnWriteArrayList<GameListener>();
    private boolean inputLocked = false;
    private GameStatus status = GameStatus.AIM;
    public long startTime = -1L;
    public long endTime = -1L; 
    public long throwStartTime = -1L;
    public long hitTime = -1L;
    public long turnStartTime = 0L;
    private float targetY;
    /**
     * Board-plane aim point; throwWithSpread adds a vertical offset and horizontal scatter to its
     * x and y.
     */
    private Vector3 aimOffset = new Vector3(0, 0, 0);
    public int throwCount = 0;
    public long countdownStart = 0;
	/**
	 * -1 while a countdown runs live; otherwise the seconds frozen by stopCountdown.
	 */
	private int countdownLeft = 0;
    public Thread countdownThread = null;
    /**
     * Guards hitPower only, so the power meter can be read without the game monitor.
     */
    private Object lock = new Object();
    private float hitPower = 0f;
    private float aimFactor = 0f;
	private ThrowQueue turn = new ThrowQueue(this);
    private boolean hintsDisabled = false;
    private GameHint currentHint = null;
    private HashMap<GameHint, Boolean> shownHints = new HashMap<GameHint, Boolean>();
    
	public final DartType dartType;
    
    public DartGame(GameType type, DartType dartType, Player player1, Player player2) {
        this.type = type;
        this.dartType = dartType;

        this.player1 = player1;
        this.player2 = player2;
        
        this.players = new Player[] { this.player1, this.player2 };
        
        startTime = System.currentTimeMillis();
        
        Logger.info("Game", type + " " + dartType + " " + (player2.isBot ? player2.botLevel + "" : ""));
        
        setName("Game " + type  + " " + DateUtils.formatNow());
        start();
    }

    @Override
    public void run() {
    	while (!stopped) {
    		processQueue();
    		ThreadUtil.sleep(300);
    	}
    }
    
    public synchronized void stopGame() {
    	countdownThread = null;
        stopped = true;
    }
    
    private synchronized void processQueue() {
        // Queued input waits while a dart flies, so queued throws do not start mid-flight.
        if (status != GameStatus.MOVING) {
        	turn.processNext();
        }
    }

    public static final float DART_LENGTH = 0.122f;
    
    /**
     * aimFactThrow in [-1, 1] shifts the aim by up to one DART_LENGTH, and scatter widens with it:
     * 0.5 gives a y offset of 0.061 and scatter within about ±0.019.
     */
    public synchronized Vector3 throwWithSpread(float aimFactThrow) {
    	float dartHeightOffset = DART_LENGTH * aimFactThrow;

    	float deviation = AimPoint.deviation(dartHeightOffset);

		float devX = MathUtils.randomFloat(random, -deviation, deviation);
    	
    	float x = devX + aimOffset.getX();
    	float y = dartHeightOffset + aimOffset.getY();
    	    	
    	return throwAt(aimFactThrow, x, y, false);
    }
    
    public synchronized Vector3 throwAt(float aimFactThrow, float x, float y, boolean fake) {
    	Vector3 target = null;
    	if (Float.isNaN(x))
    		throw new IllegalStateException("x is NaN");
    	if (Float.isNaN(y))
    		throw new IllegalStateException("y is NaN");
    	
    	// A second throw during a flight is refused with null rather than an exception.
    	if (currentThrow != null || status == GameStatus.MOVING) {
    		Logger.error("Game", "cannot throw, still in motion");
    		return null;
    	}
    	
    	if (currPlayer != null)
        	Logger.info("Game", currPlayer.name + " throw x " + x + " y " + y + " aimFactThrow " + aimFactThrow);
    	
    	targetY = y;
    	
        target = new Vector3(x, y, 0);
        
        Vector3 flat = target.copy();
        flat.setY(0);
        Vector3 flatLaunch = LAUNCH_POINT.copy();
        flatLaunch.setY(0);
        // d is half the horizontal distance from launch to target, ignoring height.
        float d = flat.distanceTo(flatLaunch) / 2f;
        
        float yTop = 0.20f;
        
        // Height difference plus yTop·d², divided by d; for the board centre d = 1.5 and upY =
        // 0.45 / 1.5 = 0.3.
        float upY = (target.getY() - LAUNCH_POINT.getY() + (yTop * d * d)) / d; 
        
        final Vector3 v = target.subtract(LAUNCH_POINT);
        v.setY(0);
        
        final float len = 2f;
        v.setLength(len);
        v.setY(upY);
        
        // MOVING is set before launching so processQueue and further throwAt calls hold off.
        setStatus(GameStatus.MOVING);
        
        float realFact;
        // Maps aimFactThrow from [-1, 1] onto a timer target in [0, 1], clamped outside; 0 gives
        // 0.5.
        if (aimFactThrow >= 1)
        	realFact = 1;
        else if (aimFactThrow <= -1)
        	realFact = 0;
        else
        	realFact = (1 + aimFactThrow) / 2f;
        
        // A fake throw first replays the power meter through setHitPower and launches 400 ms after
        // the timer finishes.
        if (fake) {
        	new ThrowTimer(realFact) {
				
				@Override
				public void onProgress(float prog) {
					setHitPower(prog);
				}
				
				@Override
				public void onFinished() {
	        		ThreadUtil.sleep(400L);
					launchDart(v);
				}
			};
        } else
        	launchDart(v);
        
        return target;
    }
    
    private void launchDart(final Vector3 v) {
        // Every throw starts at the launch point, whatever its target.
        currentThrow = new Throw(currPlayer, LAUNCH_POINT.copy());
        throwList.add(currentThrow);

        // Freezes the countdown's remaining seconds and sends onGameStop to listeners before the
        // dart flies.
        stopCountdown();
        Iterator<GameListener> iterator = listeners.iterator();
		while (iterator.hasNext()) {
			GameListener listener = iterator.next();
			listener.onGameStop();
		}
        
		currPlayer.dartsThrown++;
    	hitTime = -1L;
        throwStartTime = System.currentTimeMillis();
         
        // fake/animate actual throw, determine result
        flight = new DartThrower(currPlayer, currentThrow, v) {
            @Override
            public void onThrowResult(Throw.Hit hit, float offsetX, float offsetY) {
            	DartGame.this.onHit(hit);
                flight = null;
                    
                Logger.info("Game", "y hit diff: " + (targetY - offsetY));
            }
       	};
    }
    
    private synchronized void onHit(Throw.Hit hit) {
    	throwStartTime = -1L;
        hitTime = System.currentTimeMillis();
        this.hitPower = 0;
        
    	setStatus(GameStatus.AIM);
        
        // Jitters the stored offsets by a random amount from -4 to 4 on each axis.
        float devY = MathUtils.randomFloat(random, -4, 4);
        float devX = MathUtils.randomFloat(random, -4, 4);

		currentThrow.setOffsetY(currentThrow.getOffsetY() + devY);
        currentThrow.setOffsetX(currentThrow.getOffsetX() + devX);
        
        // shift throws from prev  shot
        if (throwCount == 0) {
        	throwList.clear();
        	throwList.add(currentThrow);
        }

        currentThrow.setHit(hit);
        currentThrow = null;
        
        throwCount++;
        
    	for (GameListener l : listeners)
			l.onScoreChanged(hit.segment, hit.multiplier);
        
    	// Points are segment times multiplier, e.g. a treble 20 records 60.
    	recordScore(currPlayer, hit.segment, hit.multiplier, hit.segment * hit.multiplier);

    	// throwCount is 3 after the third dart since setCurrPlayer, which hands control to
    	// onNewTurn.
    	if (throwCount > 2)
    		onNewTurn(currPlayer);
    	
    	for (GameListener l : listeners)
			l.onRefresh();
    	
    	// Checked after onNewTurn, so currPlayer may already be the next player; a bot then aims 2
    	// s later.
    	if (currPlayer.isBot && status != GameStatus.ENDED) {
    		ThreadUtil.sleep(2000L);
    		
    		AimPoint aim = createBot(currPlayer, currPlayer.botLevel).aim();
    		// The aim radius rides in the offset's z, which throwWithSpread does not read.
    		setAimOffset(new Vector3(aim.x, aim.y, aim.radius));
    		
    		ThreadUtil.sleep(300L);
    		
    		// If progress ends at the target, aimFactor ends at fact: fact -0.3 gives target 0.35
    		// and aimFactor -1 + 0.7 = -0.3.
    		new ThrowTimer(0.5f + aim.fact / 2f) {
				
				@Override
				public void onProgress(float prog) {
					setHitPower(prog);
				}

				@Override
				public void onFinished() {
					ThreadUtil.sleep(400L);
					throwWithSpread(getAimFactor());
				}
			};
    	} else {
    		// Remote multiplayer and spectated turns process the queue immediately instead of
    		// waiting for the next poll.
    		if (type == GameType.MP && !canPlay(currPlayer))
    			turn.processNext();
    		else if (type == GameType.SPECTATE)
    			turn.processNext();
    	}
    }
    
    public void setAimOffset(Vector3 aimOffset) {
    	this.aimOffset = aimOffset;
    }
    
    public Vector3 getAimOffset() {
    	return aimOffset;
    }

    public Throw getCurrentThrow() {
        return currentThrow;
    }

    public synchronized Throw getLastThrow() {
    	if (throwList.size() > 0)
    		return throwList.get(throwList.size() - 1);
    	else
    		return null;
    }
    
    public CopyOnWriteArrayList<Throw> getThrows() {
        return throwList;
    }
    
    /**
     * Not synchronized; the first non-LOADING status sets startTime if unset, ENDED stamps endTime
     * once, then every listener hears it.
     */
    public void setStatus(GameStatus status) {
    	this.status = status;
    	
    	if (status != GameStatus.LOADING) {
	    	if (startTime < 0)
	    		startTime = System.currentTimeMillis();
    	}
    	
    	if (status == GameStatus.ENDED && endTime < 0)
    		endTime = System.currentTimeMillis();

    	Iterator<GameListener> iterator = listeners.iterator();
		while (iterator.hasNext()) {
			GameListener listener = iterator.next();
			listener.onStatusChanged(status);
		}
    }
    
    public synchronized GameStatus getStatus() {
		return status;
	}

    public void setNextPlayer(Player player) {
    	nextPlayer = player;
    }
    
    public Player getNextPlayer() {
    	return nextPlayer;
    }
    
    public Player getCurrPlayer() {
		return currPlayer;
	}
    
    /**
     * Local modes let the device throw for every player, spectators for none, and any other type,
     * including MP, only for player1.
     */
    public boolean canPlay(Player player) {
    	boolean canPlay = true;
    	switch (type) {
        case SPECTATE:
        	canPlay = false;
        	break;
        case SP_PRACTICE:
        case SP_ONE_PLAYER:
        case SP_TWO_PLAYERS:
        	canPlay = true;
        	break;
        default:
        	if (player != player1)
            	canPlay = false;
        	break;
        }
    	
    	return canPlay;
    }
    
    public void setCurrPlayerById(long playerId) {
    	Player current = getPlayerById(playerId);
    	if (current == null)
    	    Logger.error("Game", "setCurrPlayer not exist playerId");
    	else
    		setCurrPlayer(current);
    }
    
    public void setCurrPlayer(Player player) {
        // Resetting throwCount restarts the three-dart count for the new player.
        currPlayer = player;
        throwCount = 0;
        turnStartTime = System.currentTimeMillis();
        
    	Iterator<GameListener> iterator = listeners.iterator();
		while (iterator.hasNext()) {
			GameListener listener = iterator.next();
			listener.onTurnChanged(currPlayer);
		}
    }
    
    public Player getPlayerById(long playerId) {
    	if (playerId == player1.playerId)
    		return player1;
    	if (playerId == player2.playerId)
    		return player2;
    	
    	return null;
    }
    
    public ThrowQueue getTurn() {
    	return turn;
    }
    
    public Player getOpponent(Player player) {
    	if (player != player1)
    		return player1;
    	else
    		return player2;
    }
    
    public void addListener(GameListener listener) {
    	if (!listeners.contains(listener))
    		listeners.add(listener);
    }
    
    public void removeListener(GameListener listener) {
    	listeners.remove(listener);
    }
    

    public void nextPlayer() {
    	setCurrPlayer(getOpponent(currPlayer));
    }
    
    public abstract void onNewTurn(Player player);
    public abstract void recordScore(Player player, int segment, int multiplier, int points);
    
    /**
     * ATC and any unhandled type give null, so callers must check the result.
     */
    public static DartGame create(GameType type, DartType dartType, Player player1, Player player2) {
    	DartGame game = null;
    	switch (dartType) {
		case M501:
		case M301:
			game = new X01Game(type, dartType, player1, player2);
			break;
		case CRICKET:
			game = new CricketGame(type, player1, player2);
			break;
		default:
			break;
    	}

    	return game;
    }
    
    public synchronized void startCountdown() {
		// -1 makes getCountdownSeconds compute the remaining time live.
		countdownLeft = -1;
    	countdownStart = System.currentTimeMillis();

    	countdownThread = new Thread() {
    		@Override
    		public void run() {
    	    	ThreadUtil.sleep(30000L);
    	    	// A stopCountdown or newer startCountdown replaced or cleared countdownThread, so
    	    	// this stale timer does nothing.
    	    	if (countdownThread == null || countdownThread != this) {
    	    		Logger.info("Game", "countdown out, but already changed/stopped");
    	    		return;
    	    	}
    	    		
		    	Iterator<GameListener> iterator = listeners.iterator();
	    		while (iterator.hasNext()) {
	    			GameListener listener = iterator.next();
	    			listener.onGameStart();
	    		}
    		}
    	};
    	countdownThread.start();
    }

    public synchronized void stopCountdown() {
    	// Clearing the thread cancels the timer; the live seconds are read before storing,
    	// freezing later reads.
    	countdownThread = null;
		countdownLeft = getCountdownSeconds();
    }
    
    public int getCountdownSeconds() {
    	int left;
    	
    	if (countdownLeft >= 0)
    		left = countdownLeft;
    	else
    		left = 30 - (int)((System.currentTimeMillis() - countdownStart) / 1000);
    	
    	if (left > 30)
    		left = 30;
		if (left < 0)
			left = 0;
    	
    	return left;
    }

    public void lockInput() {
    	inputLocked = true;
    }
    
    public boolean isInputLocked() {
    	return inputLocked;
    }

	public void setHitPower(float hitPower) {
		// aimFactor comes from the unclamped input: 0 gives -1, 0.5 gives 0, 1 gives 1; only
		// hitPower is clamped to [0, 1].
		this.aimFactor = -1 + hitPower * 2;
		
		synchronized (lock) {
			this.hitPower = hitPower;
			if (this.hitPower < 0)
				this.hitPower = 0f;
			if (this.hitPower > 1)
				this.hitPower = 1f;
		}
	}

	public float getHitPower() {
		synchronized (lock) {
			return hitPower;
		}
	}

	public float getAimFactor() {
		return aimFactor;
	}
	
	public boolean isWaitingForRemote() {
		// True when the current player is not local, except in spectate mode.
		return !canPlay(getCurrPlayer()) && type != GameType.SPECTATE;
	}
	
	public abstract BotPlayer createBot(Player player, BotLevel botLevel);
	
	public boolean wasHintShown(GameHint hint) {
		Boolean shown = shownHints.get(hint);

		return shown != null ? shown : false;
	}

	public void setCurrentHint(GameHint hint) {
		currentHint = hint;
	}
	
	public void markHintShown(GameHint hint) {
		if (hint != null) {
			shownHints.put(hint, true);
			Logger.info("Game", "hint shown " + hint.toInt());
		}
	}
	
	public GameHint getCurrentHint() {
		return currentHint;
	}
	
	public void disableHints() {
		hintsDisabled = true;
	}
	
	public boolean areHintsDisabled() {
		return hintsDisabled;
	}
}
