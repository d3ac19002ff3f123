/* Hides the ads marked on this host. markedAds is the host's marks, [{"rule": selector}, ...],
 * set by the app before this script runs; the number hidden is reported back. */
function removeMarkedAd(rule) {
    var list = document.querySelectorAll(rule);
    for (var i = 0; i < list.length; i++) {
        list[i].style.display = 'none';
    }
    return list.length;
}
(function () {
    if (typeof markedAds == 'undefined') {
        return;
    }
    var count = 0;
    for (var i = 0; i < markedAds.length; i++) {
        try {
            count += removeMarkedAd(markedAds[i].rule);
        } catch (e) {
        }
    }
    ApusAdBlock.onBlockAdComplete(location.href, count);
})();
