/*
 * Supplies motto text for the home screen and, for some mottoes, an author line in English or
 * Chinese. Both static methods take the same index and fold it onto the 77 entries of homeTextsEn
 * in the same way, so calling getHomeText and getStr with one index returns a motto and its
 * matching attribution. The attribution is picked by a switch on the folded position, so the case
 * labels in getStr are tied to the array order: inserting, removing or reordering an entry shifts
 * which motto gets which author. Nothing changes after the class loads.
 */
package com.obrebex.app.live.config;

public class HomeText {
	/** 
	 * Each number has its own sportsman mottoes 
	 */  
	private static String[] homeTextsEn = {
		"I can accept failure, but I can't accept not trying. ",
		"Life is not a problem to be solved, but a reality to be experienced.",
		"Words and hearts should be handled with care... for words when spoken and hearts when broken are the hardest things to repair.",
		"What I'm doing right now, I'm chasing perfection.",
		"The Olympics were not held because of world wars for 3 times in history.",
		"There is no failure if everything is a learning opportunity.",
		"Let us treasure every day in our life, because the beginning of a day will be the first day in our remaining life.",
		"I've failed over and over and over again in my life and that is why I succeed.",
		"Baron de Coubertin drafted the athlete's vows himself.",
		"You never know what you can really do until you stand up and decide to try",
		"In life, you get what you put in.",
		"Behind every successful man there's a lot u unsuccessful years.",
		"The purpose of passing the Olympic torch by way of relay was to spread the " +
		"Olympic spirit and make the seeds of peace and friendship root, grow, bloom " +
		"and bear fruits in more countries.",
		"Life isn't about waiting for the storm to pass, it's about learning to dance in the rain.",
		"Only when our eyes have been washed by tears, can we have a broader field of vision.",
		"who can stop me is me. ",
		"The lighting and extinguishing of the Olympic Flame symbolizes the opening and closing of the Olympics.",
		"Use your smile to change the world. Don't let the world change your smile.",
		"I love waking up in the morning and not knowing what's going to happen, or who I'm going to meet, where I'm going to wind up.",
		"Grab eachother.Trust eachother.",
		"When I was young, happiness was simple; now that I've grown up, simplicity is happiness.",
		"Nobody can go back and start a new begining, but anyone can start now and make a new ending. ",
		"If you are not brave enough, no one will back you up.",
		"Everything negative - pressure, challenges - is all an opportunity for me to rise. ",
		"Don't expect things to happen. It's better to be surprised, than to be dissapointed.",
		"When you have nothing to lose,it's time to gain.",
		"Sometimes we can use something to comfort others, but failed to convince ourselves. ",
		"Nobody in football should be called a genius.. A genius is a guy like Norman Einstein.",
		"The biggest regret in life is wrong to insist and give up easily.",
		"There is no way to happiness, happiness is the way.",
		"Where there is no struggle, there is no strength.",
		"Sometimes, you have to get knocked down lower than you have ever been " +
		"to stand back up taller than you ever were.",
		"Everything happens for a reason. ",
		"Some people want it to happen, some wish it would happen, others make it happen.",
		"After the hard training of a life time, every athlete deserves a medal in the Games, no matter whether he won or not.",
		"In life, then boring time, also are limited edition.",
		"Tiny happiness is around you. Being easily contented makes your life in heaven. ",
		"Change is always life course, matured is life's elective course.",
		"The five rings represent the close unity and friendly meeting at the Olympics between athletes from five continents.",
		"We can complete it step by step however long the road is and it can't be " +
		"completed however short the road is if you don't even mark your footprint.",
		"Don't complain that your life is too ordinary.Maybe you need to live your own life.",
		"No one can bargain with life.You must endeavor as long as you are alive.",
		"The most important thing in the Olympic Games is not to win but to participate.",
		"Those who can't lose will never win either.",
		"The calm, to the indifference, contend for the inevitable, letting nature take its course.",
		"Don't let a bad day make you feel like you have a bad life.",
		"Taking drugs before the Games is considered cheating and against sportsmanship.",
		"Man has to be crazy for once, whether it is for a person,a love story, a journey or a dream. ",
		"Being strong is not to ever fall. It's to getting up every time we fall.",
		"You can only live brilliantly if you know how to love yourself.",
		"The Olympic oath encourages athletes, coaches, and officials to observe " +
		"the rules and to follow the spirit of sportsmanship.",
		"Don't let the fear for losing keep you from trying.",
		"The hour hand of a clock can go back to the starting point,but it's not yesterday any more.",
		"Don't let the odds keep you from doing what you know in your heart you were meant to do.",
		"Mutual understanding, friendship, unity and fair play.",
		"How tough life is, how strong you should be. ",
		"If you obey all the rules,you miss all the fun.",
		"Eternity is not a distance but a decision.",
		"The Olympic Games help promote a better and more peaceful world.",
		"There are only two creatures,says a proverb,who can surmount the " +
		"pyramids-the eagle and the snail.",
		"Even though you only have the shadow of yourself with you, don't " +
		"forget to smile to yourself.",
		"Times and broken dreams, to be buried together constantly fermenting, can not stop. ",
		"The most important thing in the Games is not the triumph but the struggle; " +
		"not to have conquered but to have fought well.",
		"Think big thoughts but relish small pleasures.",
		"Happiness is a perfume you cannot pour on others without getting a few drops on yourself. ",
		"When you're good to others,you are best to yourself.",
		"By undergoing the stress and strain of tough competition, the athletes " +
		"grow in strength, endurance and discipline.",
		"When you believe you can do it and you can face the things, you will find things are not " +
		"difficult, others can do it, of course, you can also.",
		"Share your knowledge to continue a timeless tradition.",
		"If you fight you may win or you may lose, but if you don't fight, you just lose.",
		"The athletes must learn to respect and to cooperate with people from many " +
		"nations during the Games.",
		"We should give meaning to life, not wait for life to give us meaning.",
		"Your ture potential lies way down in the depths of your soul, and when we find it, it shines.",
		"Everything can be taken from a man but one thing; the freedom to choose " +
		"his attitude in any given set of circumstances.",
		"Every man's work, whether it be literature of music of pictures or " +
		"architecture of anything else, is always a portrait of himself.",
		"A great obstacle to happiness is to anticipate too great a happiness.",
		"Nothing in life to be feared it is only to be understood."
	};
	  
    /**
     * Returns the author line for the motto at index, or an empty string when that position has
     * none; isEN true picks the English form and false the Chinese form, and the leading dash is
     * part of each returned value. Only thirteen positions carry an author: 0, 3, 7, 11, 15, 19,
     * 23, 30, 33, 64, 73, 74 and 76, the last being the final array slot.
     */
    public static String getStr(int index, boolean isEN) {
    	int len = homeTextsEn.length;
    	// Indexes at or past the end wrap around by remainder: with 77 entries, index 80 becomes 3
    	// and index 154 becomes 0, while smaller indexes pass through unchanged. A negative index
    	// is not folded and stays negative.
    	int tmp = index >= len ? index%len : index;
    	String ret = "";
    	// Several cases share one author by falling through to a common assignment; for example 0,
    	// 7 and 33 all yield the same line in either language.
    	switch (tmp) {
    	case 0:
        case 7:
        case 33:
        	ret = isEN?"——Michael Jordan":"——迈克尔 · 乔丹";
        	break;
        case 3:
        case 23:
        	ret = isEN?"——Kobe Bryant":"——科比 · 布莱恩特";
        	break;
        case 11:
        	ret = isEN?"——Bob Brown":"——鲍博 · 布朗";
        	break;
        case 15:
        	ret = isEN?"——Allen Iverson":"——阿伦 · 艾弗森";
        	break;
        case 19:
        	ret = isEN?"——George Karl":"——乔治卡尔";
        	break;
        case 30:
        	ret = isEN?"——Oprah Winfrey":"——奥普拉 · 温弗瑞";
        	break;
        case 64:
        	ret = isEN?"——Emerson":"——爱默生";
        	break;
        case 73:
        	ret = isEN?"——Leonhard Frand":"——德国小说家弗兰克 . L";
        	break;
        case 74:
        	ret = isEN?"——Samuel Brtler, Averican educator":"——美国教育家勃特勒 · S";
        	break;
        case 76:
        	ret = isEN?"——Marie Curie":"——居里夫人";
        	break;
	    // Negative indexes also land here, since no case matches them, so getStr returns an empty
	    // string for them.
	    default:
	    	ret = "";
	    	break;
    	}
    	return ret;
    }
    
    /**
     * Returns the motto at index, wrapped the same way as in getStr; the texts exist only in
     * English, so there is no language flag.
     */
    public static String getHomeText(int index) {
    	int len = homeTextsEn.length;
    	// A negative index is left as it is and makes the array access throw
    	// ArrayIndexOutOfBoundsException, whereas getStr returns an empty string for the same
    	// input.
    	int tmp = index >= len ? index%len : index;
    	return homeTextsEn[tmp];
    }
}
