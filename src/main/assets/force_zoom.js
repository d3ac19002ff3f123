function removeViewPort(force) {
    var meta = document.querySelector('meta[name="viewport"]');
    if (!meta) {
        if (!force) return;
        meta = document.createElement('meta');
        meta.name = 'viewport';
        document.head && document.head.appendChild(meta);
    }
    if (meta.getAttribute('data-original') === null) {
        meta.setAttribute('data-original', meta.getAttribute('content') || '');
    }
    meta.setAttribute('content', force
        ? 'width=device-width, initial-scale=1, maximum-scale=10, user-scalable=yes'
        : meta.getAttribute('data-original'));
}
