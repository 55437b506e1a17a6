/*
 * Builds a CPFBook model from a tree of XML files. The book file lists spreads, pages and
 * bookmarks; each page's file lists page items with hyperlinks, movies, sounds and animations;
 * each page item's file lists image and text objects. loadBookXML is the only public entry, and it
 * descends depth-first: loadBook, loadSpread, loadPage, loadBookPageXML, loadPageItem and
 * loadBookPageItemXML each open and parse their own file before returning to the caller. Object
 * and action rectangles are moved into page space by adding the owning page item's XPos/YPos.
 * Resource paths become short lowercase names with a type prefix through getResourceName.
 */
package jp.dratenix.RevViewerLib.control;

import android.graphics.RectF;

import java.util.List;

import jp.dratenix.RevViewerLib.model.CPFBook;
import jp.dratenix.RevViewerLib.model.CPFBookAnimation;
import jp.dratenix.RevViewerLib.model.CPFBookHyperlink;
import jp.dratenix.RevViewerLib.model.CPFBookIndex;
import jp.dratenix.RevViewerLib.model.CPFBookMovie;
import jp.dratenix.RevViewerLib.model.CPFBookPage;
import jp.dratenix.RevViewerLib.model.CPFBookPageItem;
import jp.dratenix.RevViewerLib.model.CPFBookPageItemImage;
import jp.dratenix.RevViewerLib.model.CPFBookPageItemText;
import jp.dratenix.RevViewerLib.model.CPFBookSound;
import jp.dratenix.RevViewerLib.model.CPFBookSpread;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.XPath;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * Holds no instance fields, only constant tag names, so one instance can parse several books in
 * turn; all work runs synchronously on the calling thread.
 */
public final class CPFXMLBookParser {

	/**
	 * Element and attribute names used in XPath expressions and attributeValue calls; the
	 * indentation of each block follows how these elements nest in the book XML.
	 */
	private static final String tagBook					=		"Book";
		private static final String tagContents				=			"Contents";
			private static final String tagSpread				=				"Spread";
				private static final String tagInteractive			=					"Interactive";
					private static final String tagTransition			=						"Transition";
				private static final String tagPage					=					"Page";
					private static final String tagNombre				=						"Nombre";
					private static final String tagHyperlinks			=						"Hyperlinks";
					private static final String tagHyperlink			=							"Hyperlink";
					private static final String tagMovies				=						"Movies";
					private static final String tagMovie				=							"Movie";
					private static final String tagSounds				=						"Sounds";
					private static final String tagSound				=							"Sound";
					private static final String tagAnimations			=						"Animations";
					private static final String tagAnimation			=							"Animation";
		private static final String tagBookMarks			=			"BookMarks";
			private static final String tagBookMark				=				"BookMark";
				private static final String tagName					=					"Name";

	/**
	 * Names found in a page item's own XML file, reached through the DefRef of a PageItem.
	 */
	private static final String tagPageItem				=		"PageItem";
		private static final String tagObjects				=			"Objects";
			private static final String tagImageObject			=				"ImageObject";
				private static final String tagImgSrc				=					"ImgSrc";
				private static final String tagImgMargin			=					"ImgMargin";
			private static final String tagTextObject			=				"TextObject";
				private static final String tagContent				=					"Content";

	/**
	 * Attribute names shared by several element kinds; XPos/YPos/Width/Height describe pages, page
	 * items, objects and hyperlinks alike.
	 */
	private static final String tagResolution			=		"Resolution";
	private static final String tagWidth				=		"Width";
	private static final String tagHeight				=		"Height";
	private static final String tagXPos					=		"XPos";
	private static final String tagYPos					=		"YPos";
	private static final String tagScale				=		"Scale";
	private static final String tagSrc					=		"Src";
	private static final String tagThumbSrc				=		"ThumbSrc";
	private static final String tagDefRef				=		"DefRef";
	private static final String tagBind					=		"Bind";
	private static final String tagType					=		"Type";
	private static final String tagHref					=		"Href";
	private static final String tagOper					=		"Oper";

	/**
	 * Movies, sounds and animations carry two rectangles, an action area and an oper area, each
	 * with its own four attributes.
	 */
	private static final String tagActionXPos			=		"ActionXPos";
	private static final String tagActionYPos			=		"ActionYPos";
	private static final String tagActionWidth			=		"ActionWidth";
	private static final String tagActionHeight			=		"ActionHeight";
	private static final String tagOperXPos				=		"OperXPos";
	private static final String tagOperYPos				=		"OperYPos";
	private static final String tagOperWidth			=		"OperWidth";
	private static final String tagOperHeight			=		"OperHeight";
	private static final String tagActionUID			=		"ActionUID";
	private static final String tagOperUID				=		"OperUID";

	private static final String tagPageItemSlide		=		"PageItemSlide";


	// SAXReader with external entity resolution turned off where the parser allows it
	private SAXReader createReader() {
		SAXReader reader = new SAXReader();
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
			// parser does not support these features; keep its defaults
		}
		// A new reader is built on every call, so the feature settings never carry over between
		// the book, page and page item files.
		return reader;
	}


	/**
	 * Returns false with the book untouched when the file cannot be read or parsed; otherwise it
	 * returns whatever loadBook reports.
	 */
	public boolean loadBookXML(CPFBook book, String filePath) {

		SAXReader reader = createReader();
		Document  document;

		try {
			// The source comes from the CPFDataManager singleton, so filePath is resolved by that
			// class rather than opened here directly.
			document = reader.read(CPFDataManager.getInstance().getXmlFileSource(filePath));
		} catch (DocumentException e) {
			return false;
		} catch (Exception e){
			// Any other exception from the data manager or the reader is treated the same as a
			// parse failure.
			return false;
		}

		// All nested page and page item files are loaded inside this call, before the book
		// document is cleared.
		boolean result = loadBook(book, document.getRootElement());
		// Emptying the tree and asking for a collection releases the parsed DOM as soon as the
		// model has been filled.
		document.clearContent();
		System.gc();

		return result;
	}


	/**
	 * Called from loadPage once the page's DefXmlPath has been set; the caller ignores the boolean
	 * result.
	 */
	private boolean loadBookPageXML(CPFBook book, CPFBookPage page){

		SAXReader reader = createReader();
		Document  document;

		try {
			document = reader.read(CPFDataManager.getInstance().getXmlFileSource(page.getDefXmlPath()));
		} catch (DocumentException e) {
			return false;
		} catch (Exception e){
			return false;
		}

		Element		root				= document.getRootElement();
		// The absolute path is evaluated from the document, so only PageItem elements under a Page
		// root with a Contents child are found.
		XPath		xPath				= DocumentHelper.createXPath("/Page/Contents/PageItem");
		List<Element>	pageItemElements	= xPath.selectNodes(root);

		for (Element pageItemElement : pageItemElements) {

			// Both attributes must be present: Float.parseFloat throws on null, and the exception
			// is not caught anywhere in this class.
			float offsetX = Float.parseFloat(pageItemElement.attributeValue(tagXPos));
			float offsetY = Float.parseFloat(pageItemElement.attributeValue(tagYPos));

			// The returned item is not used here; loadBookPageItemXML adds the item to the page
			// itself.
			loadPageItem(pageItemElement, page);

			// These paths are relative to the current PageItem element, so each item's hyperlinks,
			// movies, sounds and animations are shifted by that item's own offset.
			List<Element> hyperlinkElements = DocumentHelper.createXPath(tagHyperlinks + "/" + tagHyperlink).selectNodes(pageItemElement);
			if (hyperlinkElements != null) {
				for (Element hyperlinkElement : hyperlinkElements) {
					// Example: a PageItem at XPos 100 holding a Hyperlink with XPos 20 and Width
					// 50 gives a page rectangle with left 120 and right 170.
					page.addHyperlink(loadHyperlink(hyperlinkElement, offsetX, offsetY));
				}
			}

			List<Element> movieElements = DocumentHelper.createXPath(tagMovies + "/" + tagMovie).selectNodes(pageItemElement);
			if (movieElements != null) {
				for (Element movieElement : movieElements) {
					page.addMovie(loadMovie(movieElement, offsetX, offsetY));
				}
			}

			List<Element> soundElements = DocumentHelper.createXPath(tagSounds + "/" + tagSound).selectNodes(pageItemElement);
			if (soundElements != null) {
				for (Element soundElement : soundElements) {
					page.addSound(loadSound(soundElement, offsetX, offsetY));
				}
			}

			List<Element> animationElements = DocumentHelper.createXPath(tagAnimations + "/" + tagAnimation).selectNodes(pageItemElement);
			if (animationElements != null) {
				for (Element animationElement : animationElements) {
					page.addAnimation(loadAnimation(animationElement, offsetX, offsetY));
				}
			}
		}

		document.clearContent();
		System.gc();

		// Returns true once the file has been read, even if no PageItem elements matched.
		return true;
	}


	/**
	 * Reads the item's own file and builds its image and text objects, then attaches the item to
	 * the page; the DefXmlPath must already be set.
	 */
	private boolean loadBookPageItemXML(CPFBookPage page, CPFBookPageItem pageItem) {

		SAXReader reader = createReader();
		Document document;

		try {
			document = reader.read(CPFDataManager.getInstance().getXmlFileSource(pageItem.getDefXmlPath()));
		} catch (DocumentException e) {
			return false;
		} catch (Exception e){
			return false;
		}

		Element	root			= document.getRootElement();

		// The item's XPos/YPos offset is read again from this file's root PageItem, not from the
		// entry in the page file.
		Element pageItemElement	= (Element)DocumentHelper.createXPath("/"+tagPageItem).selectSingleNode(root);
																							// PageItemでOffset取得
		float	offsetX			= Float.parseFloat(pageItemElement.attributeValue(tagXPos));
		float	offsetY			= Float.parseFloat(pageItemElement.attributeValue(tagYPos));

		Element objectsElement	= (Element)DocumentHelper.createXPath(tagObjects).selectSingleNode(pageItemElement);


		// An XPath that starts with "//" searches from the document root, so every ImageObject in
		// this file is matched, whatever context node is passed.
		XPath imageObjectXPath = DocumentHelper.createXPath("//" + tagImageObject);
		List<Element> imageObjectElements = imageObjectXPath.selectNodes(objectsElement);
										
		for (Element imageObjectElement : imageObjectElements) {				// ImageObject単位

			CPFBookPageItemImage pageItemImage = new CPFBookPageItemImage();

			// A new RectF starts at all zeros, so any attribute left out keeps its edge at 0
			// rather than at the offset.
			RectF	realRect	= new RectF();

			String	xmlXPos		= imageObjectElement.attributeValue(tagXPos);
			if (xmlXPos != null) {
				// Example: with an offset of (100, 50), XPos 10 and Width 30 give left 110 and
				// right 140.
				realRect.left = Float.valueOf(xmlXPos) + offsetX;
			}

			String	xmlYPos		= imageObjectElement.attributeValue(tagYPos);
			if (xmlYPos != null) {
				realRect.top = Float.valueOf(xmlYPos) + offsetY;
			}

			String	xmlWidth	= imageObjectElement.attributeValue(tagWidth);
			if (xmlWidth != null) {
				// Width is added to left after left has been set, so XPos must be handled first
				// for right to land in page space.
				realRect.right	= realRect.left + Float.valueOf(xmlWidth);
			}

			String	xmlHeight	= imageObjectElement.attributeValue(tagHeight);
			if (xmlHeight != null) {
				realRect.bottom	= realRect.top + Float.valueOf(xmlHeight);
			}

			pageItemImage.setRealRect(realRect);

			String	xmlImgSrc	= imageObjectElement.attributeValue(tagImgSrc);
			if (xmlImgSrc != null) {
				// Images are named with the "page" prefix through pathToImageName.
				pageItemImage.setImgSrc(pathToImageName(xmlImgSrc));
			}

			pageItem.addPageItemImage(pageItemImage);
		}


		// As with images, the "//" path matches every TextObject in the document.
		XPath textObjectXPath = DocumentHelper.createXPath("//" + tagTextObject);
		List<Element> textObjectElements = textObjectXPath.selectNodes(objectsElement);

		for (Element textObjectElement : textObjectElements) {					// TextObject単位
			CPFBookPageItemText pageItemText = new CPFBookPageItemText();

			RectF	realRect	= new RectF();

			String	xmlXPos		= textObjectElement.attributeValue(tagXPos);
			if (xmlXPos != null) {
				realRect.left	= Float.valueOf(xmlXPos) + offsetX;
			}

			String	xmlYPos		= textObjectElement.attributeValue(tagYPos);
			if (xmlYPos != null) {
				realRect.top	= Float.valueOf(xmlYPos) + offsetY;
			}

			String	xmlWidth	= textObjectElement.attributeValue(tagWidth);
			if (xmlWidth != null) {
				realRect.right	= realRect.left + Float.valueOf(xmlWidth);
			}

			String	xmlHeight	= textObjectElement.attributeValue(tagHeight);
			if (xmlHeight != null) {
				realRect.bottom	= realRect.top + Float.valueOf(xmlHeight);
			}

			pageItemText.setRealRect(realRect);

			// A TextObject without a Content child throws a NullPointerException at getText.
			Element textContentElement = (Element)DocumentHelper.createXPath(tagContent).selectSingleNode(textObjectElement);
			pageItemText.setTextContents(textContentElement.getText());

			pageItem.addPageItemText(pageItemText);
		}

		// The item is added only after both loops have filled it, and only when its file was read
		// successfully.
		page.addPageItem(pageItem);

		document.clearContent();
		System.gc();

		return true;
	}


	/**
	 * Returns false only when the book or the root element is null; missing required children
	 * throw instead.
	 */
	private boolean loadBook(CPFBook book, Element rootElement){
		if ((book != null) && (rootElement != null)) {
			Element contentsElement = (Element)DocumentHelper.createXPath("/" + tagBook + "/" + tagContents).selectSingleNode(rootElement);
			// String.matches tests the whole value as a regular expression, so only the exact
			// value "LeftToRight" sets the flag. A missing Bind attribute throws.
			boolean leftToRight = contentsElement.attributeValue(tagBind).matches("LeftToRight");

			book.setLeftToRight(leftToRight);

			// Spreads are numbered from 0 in document order, and that number is stored on every
			// page they contain.
			int							spreadNo		= 0;
			List<Element>				spreadElements	= DocumentHelper.createXPath(tagSpread).selectNodes(contentsElement);

			for (Element spreadElement : spreadElements) {									// Spread単位
				CPFBookSpread spread = loadSpread(spreadElement, book, spreadNo);
				book.addSpread(spread);

				spreadNo++;
			}

			// Bookmarks are read after all spreads, so every page is already loaded when the
			// indexes are added.
			List<Element>			bookMarkElements	= DocumentHelper.createXPath("/" + tagBook + "/" + tagBookMarks + "/" + tagBookMark).selectNodes(rootElement);
			for (Element bookMarkElement : bookMarkElements) {
				CPFBookIndex bookMark = loadBookmark(bookMarkElement);
				book.addIndex(bookMark);
			}

			return true;
		}

		return false;
	}


	/**
	 * The Interactive/Transition child is required; without it the attributeValue call throws on a
	 * null element.
	 */
	private CPFBookSpread loadSpread(Element spreadElement, CPFBook book, int spreadNo){
		if (spreadElement == null) {
			return null;
		}

		CPFBookSpread spread = new CPFBookSpread();

		Element interactiveElement = (Element)DocumentHelper.createXPath(tagInteractive + "/" + tagTransition).selectSingleNode(spreadElement);
		spread.setTransitionType(interactiveElement.attributeValue(tagType));

		List<Element> pageElements = DocumentHelper.createXPath(tagPage).selectNodes(spreadElement);

		// Page numbers continue from book.getPageCount() taken before this spread's pages are
		// added. Example: if that count is 2, a spread with two pages records 2 and 3.
		int pageNo = book.getPageCount();
		for (Element pageElement : pageElements) {
			// Each page is fully loaded, including its page XML and every item XML, before the
			// next page element is processed.
			CPFBookPage page = loadPage(pageElement, book, spreadNo);
			book.addPage(page);

			spread.addPageNo(pageNo);
			pageNo++;
		}

		return spread;
	}


	/**
	 * Builds a page from its attributes, then loads the page's own XML through loadBookPageXML.
	 */
	private CPFBookPage loadPage(Element pageElement, CPFBook book, int spreadNo) {

		if (pageElement == null) {
			return null;
		}

		CPFBookPage page = new CPFBookPage();

		page.setSpreadNo(spreadNo);
		// ImgSrc, ThumbSrc and DefRef are required: getResourceName dereferences the path, so a
		// missing attribute throws.
		page.setImageSrcPath(pathToImageName(pageElement.attributeValue(tagImgSrc)));
		page.setThumbSrcPath(pathToImageName(pageElement.attributeValue(tagThumbSrc)));
		page.setDefXmlPath(pathToXmlName(pageElement.attributeValue(tagDefRef)));

		// Optional numeric attributes are applied only when present, leaving the setters uncalled
		// otherwise.
		String	xmlWidth	= pageElement.attributeValue(tagWidth);
		if (xmlWidth != null) {
			page.setWidth(Float.parseFloat(xmlWidth));
		}
		String	xmlHeight	= pageElement.attributeValue(tagHeight);
		if (xmlHeight != null) {
			page.setHeight(Float.parseFloat(xmlHeight));
		}
		String	xmlResolution	= pageElement.attributeValue(tagResolution);
		if (xmlResolution != null) {
			page.setImageResolution(Float.parseFloat(xmlResolution));
		}
		String	xmlScale	= pageElement.attributeValue(tagScale);
		if (xmlScale != null) {
			page.setImageScale(Float.parseFloat(xmlScale));
		}
		String	xmlImgMargin	= pageElement.attributeValue(tagImgMargin);
		if (xmlImgMargin != null) {
			page.setImageMargin(Float.parseFloat(xmlImgMargin));
		}
		String	xmlPageItemSlide	= pageElement.attributeValue(tagPageItemSlide);
		if (xmlPageItemSlide != null) {
			// Any non-zero integer turns the slide on; "0" turns it off, and a value that is not
			// an integer throws NumberFormatException.
			page.setUsePageItemSlide(Integer.parseInt(xmlPageItemSlide) != 0);
		}

		// The Nombre child is required for every page.
		Element nombreElement = (Element)DocumentHelper.createXPath(tagNombre).selectSingleNode(pageElement);
		page.setNombreString(nombreElement.getText());

		// Must follow setDefXmlPath, because loadBookPageXML reads the path from the page.
		loadBookPageXML(book, page);

		return page;
	}


	private CPFBookPageItem loadPageItem(Element pageItemElement, CPFBookPage page){

		if (pageItemElement == null) {
			return null;
		}

		CPFBookPageItem pageItem = new CPFBookPageItem();
		// The path is set before loadBookPageItemXML runs, because that method opens the file
		// named by it.
		pageItem.setDefXmlPath(pathToXmlName(pageItemElement.attributeValue(tagDefRef)));

		loadBookPageItemXML(page, pageItem);

		return pageItem;
	}


	/**
	 * Both the Name and Nombre children are required; a missing one throws at getText.
	 */
	private CPFBookIndex loadBookmark(Element bookmarkElement){

		if (bookmarkElement == null) {
			return null;
		}

		CPFBookIndex bookmark = new CPFBookIndex();

		Element nameElement = (Element)DocumentHelper.createXPath(tagName).selectSingleNode(bookmarkElement);
		bookmark.setName(nameElement.getText());

		Element nombreElement = (Element)DocumentHelper.createXPath(tagNombre).selectSingleNode(bookmarkElement);
		bookmark.setNombre(nombreElement.getText());

		return bookmark;
	}


	/**
	 * Unlike movies, sounds and animations, a hyperlink uses the plain XPos/YPos/Width/Height
	 * attributes for its action area.
	 */
	private CPFBookHyperlink loadHyperlink(Element hyperlinkElement, float offsetX, float offsetY){

		if (hyperlinkElement == null) {
			return null;
		}

		CPFBookHyperlink hyperlink = new CPFBookHyperlink();

		// Href and Type are stored as read, so either can be null when absent.
		hyperlink.setUrl(hyperlinkElement.attributeValue(tagHref));
		hyperlink.setType(hyperlinkElement.attributeValue(tagType));
		RectF actionRectOnPage = new RectF();

		String	xmlActionXPos	= hyperlinkElement.attributeValue(tagXPos);
		if (xmlActionXPos != null) {
			actionRectOnPage.left	= offsetX + Float.valueOf(xmlActionXPos);
		}

		String	xmlActionYPos	= hyperlinkElement.attributeValue(tagYPos);
		if (xmlActionYPos != null) {
			actionRectOnPage.top	= offsetY + Float.valueOf(xmlActionYPos);
		}

		String	xmlActionWidth	= hyperlinkElement.attributeValue(tagWidth);
		if (xmlActionWidth != null) {
			actionRectOnPage.right	= actionRectOnPage.left + Float.valueOf(xmlActionWidth);
		}

		String	xmlActionHeight	= hyperlinkElement.attributeValue(tagHeight);
		if (xmlActionHeight != null) {
			actionRectOnPage.bottom	= actionRectOnPage.top + Float.valueOf(xmlActionHeight);
		}

		hyperlink.setActionRectOnPage(actionRectOnPage);

		return hyperlink;
	}


	private CPFBookMovie loadMovie(Element movieElement, float offsetX, float offsetY){

		if (movieElement == null) {
			return null;
		}

		CPFBookMovie movie = new CPFBookMovie();

		// Oper is stored as a raw string; the Src attribute is required for the name conversion on
		// the next step.
		movie.setOper(movieElement.attributeValue(tagOper));

		movie.setMovieSrcPath(pathToMovieName(movieElement.attributeValue(tagSrc)));
		// The action rectangle is shifted by the page item offset; edges whose attributes are
		// missing stay at 0.
		RectF actionRectOnPage = new RectF();

		String	xmlActionXPos	= movieElement.attributeValue(tagActionXPos);
		if (xmlActionXPos != null) {
			actionRectOnPage.left	= Float.valueOf(xmlActionXPos) + offsetX;
		}

		String	xmlActionYPos	= movieElement.attributeValue(tagActionYPos);
		if (xmlActionYPos != null) {
			actionRectOnPage.top	=  Float.valueOf(xmlActionYPos) + offsetY;
		}

		String	xmlActionWidth	= movieElement.attributeValue(tagActionWidth);
		if (xmlActionWidth != null) {
			actionRectOnPage.right	= actionRectOnPage.left + Float.valueOf(xmlActionWidth);
		}

		String	xmlActionHeight	= movieElement.attributeValue(tagActionHeight);
		if (xmlActionHeight != null) {
			actionRectOnPage.bottom	= actionRectOnPage.top + Float.valueOf(xmlActionHeight);
		}

		movie.setActionRectOnPage(actionRectOnPage);

		// The oper rectangle is built in the same way from the Oper* attributes, again shifted by
		// the page item offset.
		RectF operRectOnPage = new RectF();

		String	xmlOperXPos	= movieElement.attributeValue(tagOperXPos);
		if (xmlOperXPos != null) {
			operRectOnPage.left	= offsetX + Float.valueOf(xmlOperXPos);
		}

		String	xmlOperYPos	= movieElement.attributeValue(tagOperYPos);
		if (xmlOperYPos != null) {
			operRectOnPage.top	= offsetY + Float.valueOf(xmlOperYPos);
		}

		String	xmlOperWidth	= movieElement.attributeValue(tagOperWidth);
		if (xmlOperWidth != null) {
			operRectOnPage.right	= operRectOnPage.left + Float.valueOf(xmlOperWidth);
		}

		String	xmlOperHeight	= movieElement.attributeValue(tagOperHeight);
		if (xmlOperHeight != null) {
			operRectOnPage.bottom	= operRectOnPage.top + Float.valueOf(xmlOperHeight);
		}

		movie.setOperRectOnPage(operRectOnPage);

		return movie;
	}


	private CPFBookSound loadSound(Element soundElement, float offsetX, float offsetY){

		if (soundElement == null) {
			return null;
		}

		CPFBookSound sound = new CPFBookSound();

		// Sounds follow the same two-rectangle layout as movies, with the name taken from Src
		// under the "sound" prefix.
		sound.setOper(soundElement.attributeValue(tagOper));
		sound.setSoundSrcPath(pathToSoundName(soundElement.attributeValue(tagSrc)));
		RectF actionRectOnPage = new RectF();

		String	xmlActionXPos	= soundElement.attributeValue(tagActionXPos);
		if (xmlActionXPos != null) {
			actionRectOnPage.left	= Float.valueOf(xmlActionXPos) + offsetX;
		}

		String	xmlActionYPos	= soundElement.attributeValue(tagActionYPos);
		if (xmlActionYPos != null) {
			actionRectOnPage.top	= Float.valueOf(xmlActionYPos) + offsetY;
		}

		String	xmlActionWidth	= soundElement.attributeValue(tagActionWidth);
		if (xmlActionWidth != null) {
			actionRectOnPage.right	= actionRectOnPage.left + Float.valueOf(xmlActionWidth);
		}

		String	xmlActionHeight	= soundElement.attributeValue(tagActionHeight);
		if (xmlActionHeight != null) {
			actionRectOnPage.bottom	= actionRectOnPage.top + Float.valueOf(xmlActionHeight);
		}

		sound.setActionRectOnPage(actionRectOnPage);

		RectF operRectOnPage = new RectF();

		String	xmlOperXPos	= soundElement.attributeValue(tagOperXPos);
		if (xmlOperXPos != null) {
			operRectOnPage.left	= offsetX + Float.valueOf(xmlOperXPos);
		}

		String	xmlOperYPos	= soundElement.attributeValue(tagOperYPos);
		if (xmlOperYPos != null) {
			operRectOnPage.top	= offsetY + Float.valueOf(xmlOperYPos);
		}

		String	xmlOperWidth	=soundElement.attributeValue(tagOperWidth);
		if (xmlOperWidth != null) {
			operRectOnPage.right	= operRectOnPage.left + Float.valueOf(xmlOperWidth);
		}

		String	xmlOperHeight	= soundElement.attributeValue(tagOperHeight);
		if (xmlOperHeight != null) {
			operRectOnPage.bottom	= operRectOnPage.top + Float.valueOf(xmlOperHeight);
		}

		sound.setOperRectOnPage(operRectOnPage);

		return sound;
	}


	private CPFBookAnimation loadAnimation(Element animationElement, float offsetX, float offsetY){

		if (animationElement == null) {
			return null;
		}

		CPFBookAnimation animation = new CPFBookAnimation();

		// Action and oper UIDs and the Oper value are stored unchecked and may be null.
		animation.setActionUID(animationElement.attributeValue(tagActionUID));
		animation.setOperUID(animationElement.attributeValue(tagOperUID));
		animation.setOper(animationElement.attributeValue(tagOper));
		RectF actionRectOnPage = new RectF();

		String	xmlActionXPos	= animationElement.attributeValue(tagActionXPos);
		if (xmlActionXPos != null) {
			actionRectOnPage.left	= offsetX + Float.valueOf(xmlActionXPos);
		}

		String	xmlActionYPos	= animationElement.attributeValue(tagActionYPos);
		if (xmlActionYPos != null) {
			actionRectOnPage.top	= offsetY + Float.valueOf(xmlActionYPos);
		}

		String	xmlActionWidth	= animationElement.attributeValue(tagActionWidth);
		if (xmlActionWidth != null) {
			actionRectOnPage.right	= actionRectOnPage.left + Float.valueOf(xmlActionWidth);
		}

		String	xmlActionHeight	= animationElement.attributeValue(tagActionHeight);
		if (xmlActionHeight != null) {
			actionRectOnPage.bottom	= actionRectOnPage.top + Float.valueOf(xmlActionHeight);
		}

		animation.setActionRectOnPage(actionRectOnPage);

		RectF operRectOnPage = new RectF();

		String	xmlOperXPos	= animationElement.attributeValue(tagOperXPos);
		if (xmlOperXPos != null) {
			operRectOnPage.left	= offsetX + Float.valueOf(xmlOperXPos);
		}

		String	xmlOperYPos	= animationElement.attributeValue(tagOperYPos);
		if (xmlOperYPos != null) {
			operRectOnPage.top	= offsetY + Float.valueOf(xmlOperYPos);
		}

		String	xmlOperWidth	= animationElement.attributeValue(tagOperWidth);
		if (xmlOperWidth != null) {
			operRectOnPage.right	= operRectOnPage.left + Float.valueOf(xmlOperWidth);
		}

		String	xmlOperHeight	= animationElement.attributeValue(tagOperHeight);
		if (xmlOperHeight != null) {
			operRectOnPage.bottom	= operRectOnPage.top + Float.valueOf(xmlOperHeight);
		}

		animation.setOperRectOnPage(operRectOnPage);

		// Src is converted last; a missing value throws only after the rectangles have been set on
		// the animation.
		animation.setPageImageSrcPath(pathToAnimationName(animationElement.attributeValue(tagSrc)));

		return animation;
	}


	/**
	 * Page XML files and page images share the "page" prefix, so names from both come out in the
	 * same form.
	 */
	private String pathToXmlName(String path) {
		return getResourceName(path, "page");
	}

	
	private String pathToImageName(String path) {
		return getResourceName(path, "page");
	}

	
	private String pathToAnimationName(String path) {
		return getResourceName(path, "animation");
	}

	
	private String pathToMovieName(String path) {
		return getResourceName(path, "movie");
	}

	
	private String pathToSoundName(String path) {
		return getResourceName(path, "sound");
	}

	
	/**
	 * Takes the text after the last slash, leaving out the path's final character, then keeps the
	 * part before the first dot, lowercases it and adds the type prefix. Example: "img/Page01.jpg"
	 * gives "Page01.jp", then "Page01", then "pagepage01".
	 */
	private String getResourceName(String path, String type) {
		// With no slash, lastIndexOf returns -1 and the name starts at index 0; a null path throws
		// a NullPointerException.
		String resourceName  = path.substring(path.lastIndexOf("/") + 1, path.length() - 1);
		// If no dot remains, indexOf returns -1 and substring throws
		// StringIndexOutOfBoundsException.
		String fileNameBase	 = resourceName.substring(0, resourceName.indexOf("."));

		return type + fileNameBase.toLowerCase();
	}
}
